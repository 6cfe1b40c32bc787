/*
 * Tests the native engine's rules through MainUI's natives, mostly on walls arranged with
 * EngineHooks.deal, in which seat 0 holds 14 tiles and the computer seats hold the S1 to S3 hands.
 * Goon steps the game and reports a code, and put hovers over a slot or button and then presses
 * it. As the tests use them, 14 is the drawn 14th tile, 100 chi, 102 gang, 103 win and 104 pass.
 * Tile numbers follow EngineHooks.tiles: 万 is 0 to 8, 条 9 to 17, 筒 18 to 26, and 东南西北中发白 27 to 33.
 */
package com.lemon.play.majiang;

import static com.lemon.play.majiang.EngineHooks.deal;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game rules of the native engine, through MainUI's natives on arranged walls. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	// computer hands of four triplets and a lone 中/发/白: they discard any tile they draw that
	// they cannot use, and claim nothing the tests deal
	static final String S1 = "111999s111999p5z", S2 = "222888s222888p6z", S3 = "333777s333777p7z";
	MainUI m;
	int[] a = new int[16];

	@Before
	public void setUp() {
		// The activity is only built and never set up, so no screen runs; the engine's natives are
		// called directly.
		m = Robolectric.buildActivity(MainUI.class).get();
	}

	int put(int hover) {
		m.SetMousePai(hover);
		return m.PutDown(0, 0);
	}

	/** Steps the game past computer discards; answers the first other report. */
	int go() {
		int r;
		while ((r = m.Goon()) == 5);
		return r;
	}

	@Test
	public void shuffledRoundsPlayToTheirEnd() {
		m.TestOneOne();
		for (int round = 0; round < 20; round++) {
			m.Start();
			m.MaRuffle();
			m.MaSortMaj();
			m.SetSezi(round % 11);
			m.SetPai();
			int r = 0, type = 0;
			// The 500-step cap keeps a round that never ends from hanging the test; the GetbOver
			// check after the loop then fails.
			for (int step = 0; m.GetbRun() && step < 500; step++) {
				r = m.Goon();
				// Reports 1 and 6 come on a discard, so a win ending there has hu type 1; every
				// other report means a win on the player's own draw, type 2.
				type = r == 1 || r == 6 ? 1 : 2;
				if (r == 20 || r == 1) {
					// Report 20 is your turn with 14 tiles, and report 1 offers you a claim; the
					// test wins when it can, otherwise it passes on a claim or discards the drawn
					// tile.
					r = put(m.GetbCanHu() ? 103 : r == 1 ? 104 : 14);
				}
			}
			assertTrue(m.GetbOver());
			// every tile is on the wall, in a hand or on the table: four of each
			int[] n = new int[35], w = new int[136];
			m.GetPaiQiangData(w);
			// Empty wall slots hold -1 and are counted in slot 34, apart from the real tiles.
			for (int t : w) n[t < 0 ? 34 : t]++;
			for (int s = 0; s < 4; s++) {
				int[] h = new int[13], g = new int[4], o = new int[64];
				m.GetPaiInHand(s, h);
				m.GetGangPai(s, g);
				for (int t : h) n[t]++;
				// A gang slot in use adds the fourth tile of a set whose three copies sit at hand
				// slots 3i to 3i+2.
				for (int i = 0; i < 4; i++) if (g[i] != 0) n[h[3 * i]]++;
				if (m.GetwjState(s) == 1) n[m.GetwjNewPai(s)]++;
				for (int i = 0; i < m.GetOutPai(s, o); i++) n[o[i]]++;
			}
			for (int t = 0; t < 34; t++) assertEquals(4, n[t]);
			int who = m.GetnWhoHu(), k = who < 0 ? 0 : m.GetCanHuList(who, a);
			// Only report 2, the wall running out, leaves nobody winning.
			assertEquals(r == 2, who < 0);
			assertEquals(r == 2 ? 0 : type, m.GetnHuType());
			if (who >= 0) {
				int won = m.GetwjNewPai(who);
				assertTrue(IntStream.of(a).limit(k).anyMatch(t -> t == won));
			}
		}
	}

	@Test
	public void fourSetsAndAPairSevenPairsAndThirteenOrphansWin() {
		for (String h : new String[] {"123m456s789p11123z", "1113557799m1122p", "19m19s19p2m1234567z"}) {
			deal(m, h, S1, S2, S3);
			assertEquals(20, m.Goon());
			// None of these hands wins (for example, 东东东 plus a lone 南 and 西), so put(103) returns
			// 0 and changes nothing.
			assertFalse(h, m.GetbCanHu());
			assertEquals(0, put(103));
		}
		for (String h : new String[] {"123m456s789p11122z", "1133557799m1122p", "19m19s19p12345677z"}) {
			deal(m, h, S1, S2, S3);
			assertEquals(20, m.Goon());
			assertTrue(h, m.GetbCanHu());
			assertEquals(4, put(103));
			assertEquals(0, m.GetnWhoHu());
			assertEquals(2, m.GetnHuType());
			assertTrue(m.GetbOver());
		}
	}

	@Test
	public void canHuListGivesTheWinnersWaits() {
		// 78筒 waits on 6筒 (23) and 9筒 (26); the 9筒 drawn as the 14th tile wins, and both waits are
		// listed.
		deal(m, "123m456s78p11122z9p", S1, S2, S3);
		m.Goon();
		put(103);
		assertEquals(2, m.GetCanHuList(0, a));
		assertArrayEquals(new int[] {23, 26}, Arrays.copyOf(a, 2));
		assertFalse(m.GetIsHuOnlyOne(0));
		deal(m, "123m456s789p11122z", S1, S2, S3);
		m.Goon();
		put(103);
		assertEquals(1, m.GetCanHuList(0, a));
		// After 123m456s789p111z the lone 南 waits only on 南, which is 27 + 1 = 28.
		assertEquals(28, a[0]);
		assertTrue(m.GetIsHuOnlyOne(0));
	}

	@Test
	public void computerClaimsGoToAWinBeforePengBeforeChi() {
		// your 北: 下家 could 碰 it, 对家 wins on it
		deal(m, "123456789m123p14z", "19m111999s111p44z", "222888s222888p4z", S3);
		assertEquals(20, m.Goon());
		assertEquals(1, put(14));
		// Code 6 is a computer's win on your 北 (27 + 3 = 30); 对家 takes it before 下家's 碰, and the 北
		// leaves your discards.
		assertEquals(6, m.Goon());
		assertEquals(2, m.GetnActive());
		assertEquals(2, m.GetnWhoHu());
		assertEquals(1, m.GetnHuType());
		assertEquals(0, m.GetChuPaiUser());
		assertEquals(30, m.GetwjNewPai(2));
		assertEquals(0, m.GetOutNum(0));
		// your 5万: 下家 could 吃 it, 对家 碰s it
		deal(m, "123456789p1234z5m", "67m111999s111p12z", "55m222888s222p34z", S3);
		m.Goon();
		put(14);
		// Code 9 is 对家's 碰 on the 5万, which takes precedence over 下家's 吃; the meld fills the first
		// three slots, so the rest of the hand starts at 3 and 对家 must now discard.
		assertEquals(9, m.Goon());
		assertEquals(2, m.GetnActive());
		assertEquals(3, m.GetPaiStart(2));
		assertEquals(1, m.GetPengCount(2, a));
		assertEquals(1, m.GetwjState(2));
	}

	@Test
	public void youMayWinBeforeAPengAndPassingLetsThePengThrough() {
		for (int hover : new int[] {104, 103}) {
			// 上家 discards 西: you win on it, 下家 could 碰 it
			deal(m, "111333555777m32z", "19m111999s111p33z", S2, S3, "9p4z3z");
			m.Goon();
			put(14);
			assertEquals(1, go());
			assertTrue(m.GetbwjState());
			assertTrue(m.GetbCanHu());
			assertFalse(m.GetbCanPeng());
			if (hover == 104) {
				// Passing lets 下家's 碰 (code 9) go ahead.
				assertEquals(6, put(104));
				assertEquals(9, m.Goon());
				assertEquals(1, m.GetnActive());
			} else {
				assertEquals(4, put(103));
				assertEquals(1, m.GetnHuType());
				assertEquals(3, m.GetChuPaiUser());
				// You win on 西 (27 + 2 = 29), 上家's discard, and it leaves 上家's discards.
				assertEquals(29, m.GetwjNewPai(0));
				assertEquals(0, m.GetOutNum(3));
			}
		}
	}

	@Test
	public void youChiOnlyFromShangjiaAndChooseAmongRuns() {
		// 下家 and then 上家 discard 5万; you hold 3, 4 and 6万
		deal(m, "346m123456s789p13z", S1, S2, S3, "5m4z5m");
		m.Goon();
		put(14);
		// go passes 下家's 5万 without offering a 吃, because only 上家's discard can be eaten.
		assertEquals(1, go());
		assertEquals(3, m.GetChuPaiUser());
		assertTrue(m.GetbCanChi());
		assertEquals(7, put(100));
		assertTrue(m.GetbSelect());
		assertEquals(4, m.GetCanEat(a));
		// The two runs are given as pairs of hand positions: 3-4万 at 0 and 1, and 4-6万 at 1 and 2.
		assertArrayEquals(new int[] {0, 1, 1, 2}, Arrays.copyOf(a, 4));
		// Choosing position 2, the 6万, takes the 4-5-6万 run, so the hand's first three slots hold
		// 3, 4 and 5.
		m.CheckInAndSetEat(2);
		assertFalse(m.GetbSelect());
		assertEquals(3, m.GetPaiStart(0));
		m.GetPaiInHand(0, a);
		assertArrayEquals(new int[] {3, 4, 5}, Arrays.copyOf(a, 3));
		assertEquals(1, m.GetEatCount(0, a));
		assertEquals(0, m.GetnActive());
		assertEquals(1, m.GetwjState(0));
		assertEquals(0, m.GetOutNum(3));
	}

	@Test
	public void gangTakesItsReplacementFromTheBackOfTheWall() {
		// 上家 discards your fourth 5万; the wall's next tile is 7万, its last 9万
		deal(m, "555m123456789s12z", S1, S2, S3, "4z3z5m7m9m");
		m.Goon();
		put(14);
		assertEquals(1, go());
		assertTrue(m.GetbCanGang());
		assertTrue(m.GetbCanPeng());
		assertEquals(2, put(102));
		m.GetGangPai(0, a);
		assertEquals(1, a[0]);
		assertEquals(1, m.GetGangCount(0, a));
		// The replacement is 9万 (8), the wall's last tile, and not 7万 (6), which is next at the
		// front.
		assertEquals(8, m.GetwjNewPai(0));
		// two concealed 杠 to choose from; you take the 2万
		deal(m, "11112222m567m123z", S1, S2, S3, "9m");
		assertEquals(20, m.Goon());
		assertEquals(8, put(102));
		assertEquals(2, m.GetCanGang(a));
		assertArrayEquals(new int[] {0, 1}, Arrays.copyOf(a, 2));
		// Positions 0 to 3 hold 1万 and 4 to 7 hold 2万, so position 4 picks the 2万 gang, which then
		// comes first in the hand.
		m.CheckInAndSetGang(4);
		assertFalse(m.GetbSelect());
		assertEquals(1, m.GetAnGangCount(0, a));
		m.GetGangPai(0, a);
		assertEquals(2, a[0]);
		m.GetPaiInHand(0, a);
		assertEquals(1, a[0]);
		assertEquals(8, m.GetwjNewPai(0));
		assertFalse(m.GetbCanGang());
	}

	@Test
	public void tingNeedsADiscardThatKeepsAWait() {
		deal(m, "123456789m11223z", S1, S2, S3, "5m4z1z");
		assertEquals(20, m.Goon());
		assertTrue(m.GetIsCanTing());
		assertEquals(1, m.ReadCanTingChu(a));
		// Only discarding the drawn 西 (slot 14) keeps a wait: 1122z waits on 东 or 南.
		assertEquals(14, a[0]);
		m.ToInTingSelect();
		// Slot 0 would break the wait, so put returns 9, you are not in 听, and you still hold the
		// drawn tile.
		assertEquals(9, put(0));
		assertFalse(m.GetHasInTinged());
		assertEquals(1, m.GetwjState(0));
		m.ToInTingSelect();
		assertEquals(10, put(14));
		assertTrue(m.GetHasInTinged());
		assertEquals(29, m.GetJustOutPai());
		// in 听 you are offered only the win on 上家's 东, not the 碰
		assertEquals(1, go());
		assertTrue(m.GetbCanHu());
		assertFalse(m.GetbCanPeng());
	}

	@Test
	public void theRoundEndsWhenTheWallRunsOut() {
		// No hand wins or claims on the draws, so the round goes on until the wall is empty.
		deal(m, "369m369s369p12341z", S1, S2, S3, "2m5m8m");
		m.Goon();
		assertEquals(1, put(14));
		assertEquals(2, go());
		assertEquals(-1, m.GetnWhoHu());
		assertEquals(0, m.GetnHuType());
		assertTrue(m.GetbOver());
		assertFalse(m.GetbRun());
		int[] w = new int[136];
		m.GetPaiQiangData(w);
		assertTrue(IntStream.of(w).allMatch(t -> t == -1));
	}
}
