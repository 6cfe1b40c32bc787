/*
 * Unit tests for FanScorer.describeFans, each building a Hand from a short tile notation and
 * checking which fan names the '#'-separated result holds or lacks. tiles turns the notation into
 * tile values; fans puts declared melds first and the concealed tiles after, fills Hand's meld
 * arrays, counts and flags the way the game does, and then scores. check matches names against the
 * result. A bare MainUI is set as MainUI.instance before each test, and the last test sets the
 * waits through its huHintList; the pool field carries face-up tiles into every hand scored after
 * it is filled.
 */
package com.lemon.publish;

import static org.junit.Assert.assertEquals;

import com.lemon.play.majiang.MainUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The fans FanScorer finds through Hand, family by family: hands that score each one and hands that must not. */
@RunWith(RobolectricTestRunner.class)
public class HandTest {
	/**
	 * Face-up tiles copied into poolTiles of each hand that fans builds; only the 和绝张 checks fill
	 * it.
	 */
	List<Integer> pool = new ArrayList<Integer>();

	@Before
	public void setUp() {
		// Built without running onCreate, so only what the constructor and field initialisers set
		// is present.
		MainUI.instance = Robolectric.buildActivity(MainUI.class).get();
	}

	/** Tile values + 1 of "123m456s789p1234567z" (m 万, s 条, p 筒, z 东南西北中发白). */
	static List<Integer> tiles(String s) {
		List<Integer> list = new ArrayList<Integer>();
		List<Integer> digits = new ArrayList<Integer>();
		for (char ch : s.toCharArray()) {
			if (Character.isDigit(ch)) {
				digits.add(ch - '0');
			} else {
				for (int d : digits) {
					// Each digit d before a suit letter becomes the suit's index times 9 plus d,
					// with m 0, s 1, p 2 and z 3: "12m5z" gives 1, 2 and 32, so 1万 is 1 and 7z is
					// 34; digits after the last letter are dropped.
					list.add("mspz".indexOf(ch) * 9 + d);
				}
				digits.clear();
			}
		}
		return list;
	}

	/**
	 * Scores a hand built as MainUI.showResultDialog builds it. melds: "c123m p5s k9p a1z" (吃, 碰,
	 * 明杠, 暗杠, first tile given) standing first; hand: the other tiles, the winning tile last.
	 */
	String fans(String melds, String hand, boolean selfDrawn, boolean singleWait) {
		Hand h = new Hand();
		List<Integer> t = new ArrayList<Integer>();
		Arrays.fill(h.pongTiles, -1);
		Arrays.fill(h.chowTiles, -1);
		Arrays.fill(h.meldedKongTiles, -1);
		Arrays.fill(h.concealedKongTiles, -1);
		int pongs = 0, kongs = 0, concealedKongs = 0;
		for (String m : melds.split(" ")) {
			if (m.isEmpty()) {
				continue;
			}
			int first = tiles(m.substring(1)).get(0);
			char kind = m.charAt(0);
			for (int i = 0; i < 3; i++) {
				if (kind == 'c') {
					// Chow tiles are stored at their position in the joined list, so "c1m c1m"
					// fills chowTiles 0 to 5 with 1,2,3,1,2,3 while the pong and kong slots stay
					// -1.
					h.chowTiles[t.size()] = first + i;
				}
				// Every meld adds exactly three tiles, kongs included; a kong is told apart only
				// by its entry in the kong arrays and kongList.
				t.add(kind == 'c' ? first + i : first);
			}
			if (kind == 'p') {
				h.pongTiles[pongs++] = first;
			} else if (kind == 'k') {
				h.meldedKongTiles[kongs++] = first;
			} else if (kind == 'a') {
				h.concealedKongTiles[concealedKongs++] = first;
			}
		}
		for (int k : h.meldedKongTiles) {
			if (k != -1) {
				h.kongList.add(k);
			}
		}
		for (int k : h.concealedKongTiles) {
			if (k != -1) {
				h.kongList.add(k);
			}
		}
		// Thirteen minus the meld tiles: no melds give 13, one meld 10 and four melds 1, the lone
		// pair tile that comes before the winning one.
		h.fixedCount = 13 - t.size();
		t.addAll(tiles(hand));
		// Three tiles per meld plus the hand string must make 14, so the winning tile, last in the
		// hand string, ends up as P[13].
		assertEquals(14, t.size());
		int[] P = new int[14];
		for (int i = 0; i < 14; i++) {
			P[i] = t.get(i);
		}
		h.handTiles = h.encodeTiles(P);
		h.winningTile = P[13];
		h.poolTiles.addAll(pool);
		h.selfDrawn = selfDrawn;
		h.singleWait = singleWait;
		h.setCounts(h.countTiles(h.handTiles));
		return new FanScorer().describeFans(h, P);
	}

	String concealed(String hand) {
		return fans("", hand, false, false);
	}

	/** Each name must be among the fans ("名 n番" for an exact entry); "-名" must not. */
	static void check(String result, String... names) {
		for (String name : names) {
			boolean want = !name.startsWith("-");
			String n = want ? name : name.substring(1);
			boolean found = false;
			for (String entry : result.split("#")) {
				// An entry matches a name exactly, or as the name followed by a space, so "幺九刻"
				// matches "幺九刻 2番" while "幺九刻 2番" needs that exact count; the assertion message
				// carries the whole result.
				found |= entry.equals(n) || entry.startsWith(n + " ");
			}
			assertEquals(result + " / " + name, want, found);
		}
	}

	@Test
	public void windsAndDragons() {
		check(fans("", "111222333444z55m", true, true), "大四喜", "四暗刻", "混一色", "-小四喜", "-三风刻",
				"-碰碰和", "-圈风刻", "-幺九刻");
		// Won on a discarded 5万, so the 555m pung it completes counts as exposed: three concealed
		// pungs here, against four for the self-drawn 大四喜 above.
		check(fans("", "111222333z44z555m", false, true), "小四喜", "碰碰和", "三暗刻", "-三风刻", "-大四喜", "-幺九刻");
		// East is both winds by default; South and West score as terminal-or-honour pungs.
		check(concealed("111222333z567m44m"), "三风刻", "圈风刻", "门风刻", "幺九刻 2番", "三暗刻", "-小四喜");
		check(fans("", "555666777z123m99m", false, true), "大三元", "-小三元", "-双箭刻", "-箭刻");
		check(concealed("555666z77z123m789m"), "小三元", "-双箭刻", "-大三元");
		check(concealed("555666z11z123m789m"), "双箭刻", "全带幺", "老少副", "双暗刻", "-小三元", "-箭刻");
		check(fans("", "555z123m456m789s22p", false, true), "箭刻", "单钓将", "-双箭刻", "-全带幺");
	}

	@Test
	public void terminalsAndHonors() {
		check(concealed("19m19s19p1234567z1m"), "十三幺 88番", "-五门齐", "-门前清");
		// The same tiles with 6z doubled and 7z missing lack one honour, so no 十三幺.
		check(concealed("19m19s19p1234566z1m"), "-十三幺");
		check(fans("", "111m999m111s99s111p", true, false), "清幺九", "不求人", "-三同刻", "-碰碰和", "-混幺九",
				"-全带幺", "-自摸");
		check(fans("", "111m999s222z333z11p", false, true), "混幺九", "四暗刻", "-碰碰和", "-全带幺", "-幺九刻");
		check(concealed("11z22z33z44z55z66z77z"), "字一色", "七对", "-混幺九");
		// Seven pairs are no pungs, though four winds come in fours.
		check(fans("", "1111222233334z4z", false, true), "字一色", "四归一", "-三风刻", "-碰碰和");
	}

	@Test
	public void suits() {
		check(concealed("123456789m11m123m"), "清一色", "清龙", "-混一色", "-无字");
		check(concealed("123456789m11z123m"), "混一色", "-清一色", "-缺门");
		check(concealed("22334466888s666z"), "绿一色", "-混一色");
		check(concealed("11123456789995m"), "九宝莲灯", "-清一色", "-门前清", "-幺九刻");
		// Apart from the last 9万, these tiles hold 2万 and 9万 twice each, unlike the hand above,
		// whose first thirteen read 1112345678999; the next hand is refused because its 1万 pung is
		// claimed.
		check(concealed("11122345678999m"), "清一色", "-九宝莲灯");
		check(fans("p1m", "2345678999m5m", false, false), "清一色", "-九宝莲灯");
		check(concealed("123345p456888s77z"), "推不倒", "-缺门");
		check(concealed("123345p456888s55z"), "-推不倒");
		check(concealed("123m456s789p11z555z"), "五门齐", "花龙", "-缺门");
		check(concealed("123m456m789m123s55p"), "-五门齐", "-缺门", "平和");
	}

	@Test
	public void numberRanges() {
		check(concealed("777888999m789s99p"), "全大", "-无字", "-全中");
		check(concealed("444555666m456s55p"), "全中", "-断幺", "-大于五");
		check(concealed("111222333m123s11p"), "全小", "-无字");
		check(concealed("666m789s678p789m99p"), "大于五", "喜相逢", "-全大", "-无字");
		check(concealed("222444666m888s66p"), "全双刻", "四暗刻", "-碰碰和", "-断幺");
		check(concealed("345m555s456p55p345m"), "全带五", "一般高", "-断幺");
		check(concealed("22m345m234444s567p"), "断幺", "四归一", "-全带五");
	}

	@Test
	public void pairsAndKnitted() {
		check(concealed("22335566778899p"), "七对", "清一色");
		check(fans("c1m", "123m445566s77s", false, false), "-七对");
		check(fans("", "11223344556677s", true, false), "连七对", "-七对", "-清一色", "-平和");
		check(concealed("123s789s55s123s789s"), "一色双龙会", "-七对", "-清一色", "-平和", "-一般高", "-老少副");
		check(concealed("147m25s36p1234567z"), "七星不靠", "-五门齐", "-门前清");
		check(concealed("147m258s369p1356z7z"), "全不靠", "组合龙", "-七星不靠", "-五门齐");
		check(concealed("147m258s36p1235z67z"), "全不靠", "-组合龙");
		check(fans("", "147m258s369p456s5p5p", false, true), "组合龙", "平和", "单钓将", "-全不靠");
	}

	@Test
	public void chows() {
		check(concealed("1111222233334s4s"), "一色四同顺", "清一色", "-四归一", "-一般高", "-一色三同顺");
		check(concealed("123234345456s55m"), "一色四步高", "-连六");
		check(concealed("123345567s789p5p5p"), "一色三步高", "平和", "-一色四步高");
		check(concealed("123m456s789p123s77m"), "花龙", "喜相逢", "连六", "-清龙");
		check(concealed("123m123s123p456m99s"), "三色三同顺", "-喜相逢");
		check(concealed("123m234s345p678m99s"), "三色三步高", "-三色三同顺");
		check(concealed("123m789m123s789s55p"), "三色双龙会", "-平和", "-喜相逢", "-老少副", "-无字");
		check(concealed("123m789m123s789s55m"), "喜相逢 2番", "老少副", "平和", "-三色双龙会");
		check(concealed("123m123s456m456s99p"), "喜相逢 2番", "-一般高");
		// Three claimed chows stay chows.
		check(fans("c1m c1m c1m", "789s55p", false, true), "平和", "-三暗刻", "-门前清");
		check(concealed("555z123m456m789s22p"), "连六", "-平和", "-老少副");
	}

	@Test
	public void pungs() {
		check(concealed("111222333444s55m"), "一色四节高", "四暗刻", "幺九刻 1番", "-碰碰和", "-一色三节高");
		check(concealed("111m222s333p456m77s"), "三色三节高", "三暗刻", "-三同刻");
		check(concealed("111m111s111p789m5s5s"), "三同刻", "三暗刻", "幺九刻 3番", "-双同刻");
		check(concealed("111m111s789p789m5s5s"), "双同刻", "双暗刻", "-三同刻");
		check(fans("k1m", "999s555p77z222m", false, false), "碰碰和", "双暗刻", "明杠", "幺九刻 2番", "-三暗刻");
		check(fans("k1m", "999s555p77z222m", true, false), "三暗刻", "-双暗刻"); // the drawn tile keeps its pung concealed
		check(fans("p1m p2m p3m", "456s55p", false, false), "一色三节高", "-一色三同顺");
		check(concealed("123123123m456s55p"), "一色三同顺", "-一色三节高");
	}

	@Test
	public void kongs() {
		check(fans("k1m k9m k1s k9s", "1p1p", false, true), "四杠子", "清幺九", "全求人", "-三杠", "-双明杠", "-单钓将");
		check(fans("k1m a9m a1s", "789p1p1p", true, true), "三杠", "双暗杠", "明杠", "自摸", "-暗杠", "-双暗刻");
		check(fans("k1m k9m a2s", "789p1p1p", false, true), "三杠", "双明杠", "暗杠", "-明杠", "-双暗杠");
		check(fans("a5m a9m", "123s789p1p1p", false, true), "双暗杠", "门前清", "-三杠");
	}

	@Test
	public void waitsAndConcealment() {
		String hand = "456m234s678p99s123m";
		check(fans("", hand, false, true), "边张", "门前清", "平和", "-单钓将", "-坎张", "-和绝张");
		check(fans("", hand, false, false), "-边张");
		// The winning 2万 fills the middle of 1-3 (a closed wait), and in the next hand 7万
		// completes 8-9 (an edge wait), while the hand above wins 3万 on 1-2.
		check(fans("", "456m234s678p99s132m", false, true), "坎张", "-边张");
		check(fans("", "456m234s678p99s897m", false, true), "边张");
		check(fans("c1m", "456m234s678p9s9s", false, true), "单钓将", "-边张", "-门前清");
		check(fans("", hand, true, false), "不求人", "-自摸", "-门前清");
		check(fans("p1m c2s p9s c5p", "1p1p", false, true), "全求人", "-单钓将", "-自摸");
		check(fans("p1m c2s p9s c5p", "1p1p", true, true), "自摸", "单钓将", "-全求人", "-不求人");
		// 和绝张: the other three 3万 face up, 3万 among the waits; a discard win shows the discard too.
		MainUI.instance.huHintList[0] = 3;
		// fans copies pool on every call, so these three 3万 stay face up for each check below;
		// JUnit makes a new HandTest for each test, so other tests start with an empty pool.
		pool.addAll(tiles("333m"));
		check(fans("", hand, false, true), "-和绝张");
		check(fans("", hand, true, true), "和绝张");
		pool.add(3);
		check(fans("", hand, false, true), "和绝张");
	}
}
