/* The mahjong engine behind MainUI's native methods (library dongyanmengmajiang).
   Tiles 0..33 (万 条 筒 1-9, 东南西北中发白); seats 0 you, 1 下家, 2 对家, 3 上家. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define F(t, n) JNIEXPORT t JNICALL Java_com_lemon_play_majiang_MainUI_##n
#define E JNIEnv *e, jobject o

enum { CHI = 1, PENG, MING, AN };	/* meld kinds: 吃 碰 exposed 杠 concealed 杠 */

/* wall slot -> tile, -1 once taken; draws go round the ring from start, front (nf) and back (nb) */
static int wall[136], start, nf, nb;
/* concealed tile counts, the 14th tile (position 14, -1 none), melds: kind and first tile */
static int cn[4][34], np[4], nm[4], mk[4][4], mv[4][4];
static int out[4][64], no[4];	/* discards on the table */
static int run, over = 1, state = -1, act, who = -1, huType, outer, last = -1;
/* claimWait: the last discard awaits claims; offer: you are offered it (oHu.. what you may do) */
static int claimWait, offer, passed, oHu, oPeng, oGang, oChi, sel, rep20;
static int ting, tingSel, mouse, hover, selEat = -1, selGang = -1;

/* the k-th tile of the ring from start; the ring runs slots 0..33, 102..135, 68..101, 34..67 */
static int slot(int k)
{
	int r = (start + k) % 136;
	return r < 34 || (r >= 68 && r < 102) ? r : r < 68 ? r + 68 : r - 68;
}

static int left(void) { return 136 - nf - nb; }

static int draw(int back)
{
	int s = slot(back ? 135 - nb++ : nf++), t = wall[s];
	wall[s] = -1;
	return t;
}

static void cnt(int s, int *c)
{
	memcpy(c, cn[s], sizeof cn[s]);
	if (np[s] >= 0)
		c[np[s]]++;
}

/* can c be split into sets (taking a triplet at the lowest tile first is always safe) */
static int sets(const int *c0)
{
	int c[34], i, k;
	memcpy(c, c0, sizeof c);
	for (i = 0; i < 34; i++) {
		if (c[i] >= 3)
			c[i] -= 3;
		if ((k = c[i])) {
			if (i > 26 || i % 9 > 6 || c[i + 1] < k || c[i + 2] < k)
				return 0;
			c[i + 1] -= k;
			c[i + 2] -= k;
		}
	}
	return 1;
}

static int orphan(int i) { return i > 26 || i % 9 == 0 || i % 9 == 8; }

/* c holds 14 - 3m tiles: four sets and a pair, seven pairs or thirteen orphans */
static int win(int *c, int m)
{
	int i, even = 1, thirteen = 1, ok = 0;
	for (i = 0; i < 34; i++) {
		even &= c[i] % 2 == 0;
		thirteen &= orphan(i) ? c[i] > 0 : !c[i];
	}
	if (!m && (even || thirteen))
		return 1;
	for (i = 0; i < 34 && !ok; i++)
		if (c[i] >= 2) {
			c[i] -= 2;
			ok = sets(c);
			c[i] += 2;
		}
	return ok;
}

/* tiles that complete 13 - 3m tiles c */
static int waits(int *c, int m, int *w)
{
	int t, n = 0;
	for (t = 0; t < 34; t++)
		if (c[t] < 4) {
			c[t]++;
			if (win(c, m))
				w[n++] = t;
			c[t]--;
		}
	return n;
}

/* tiles short of a complete hand, less one (0 waiting): sets s, partial sets t, pair p */
static int bs;
static void sh(int *c, int i, int s, int t, int p)
{
	int q, r;
	while (i < 34 && !c[i])
		i++;
	if (i == 34) {
		if (t > 4 - s)
			t = 4 - s;
		if (8 - 2 * s - t - p < bs)
			bs = 8 - 2 * s - t - p;
		return;
	}
	q = i < 27 && i % 9 < 8 && c[i + 1];
	r = i < 27 && i % 9 < 7 && c[i + 2];
	if (c[i] > 2) {
		c[i] -= 3; sh(c, i, s + 1, t, p); c[i] += 3;
	}
	if (q && r) {
		c[i]--; c[i + 1]--; c[i + 2]--;
		sh(c, i, s + 1, t, p);
		c[i]++; c[i + 1]++; c[i + 2]++;
	}
	if (c[i] > 1) {
		c[i] -= 2;
		if (!p)
			sh(c, i, s, t, 1);
		sh(c, i, s, t + 1, p);
		c[i] += 2;
	}
	if (q) {
		c[i]--; c[i + 1]--; sh(c, i, s, t + 1, p); c[i]++; c[i + 1]++;
	}
	if (r) {
		c[i]--; c[i + 2]--; sh(c, i, s, t + 1, p); c[i]++; c[i + 2]++;
	}
	c[i]--; sh(c, i, s, t, p); c[i]++;
}

static int shanten(int *c, int m)
{
	bs = 8;
	sh(c, 0, m, 0, 0);
	return bs;
}

/* how much v helps its neighbours in c: the lower, the sooner it goes */
static int use(int *c, int v)
{
	int u = 3 * (c[v] - 1), d;
	if (v < 27)
		for (d = -2; d <= 2; d++)
			if (d && v % 9 + d >= 0 && v % 9 + d < 9)
				u += c[v + d] * (3 - abs(d));
	return u;
}

/* the computer's discard from c: fewest tiles short, then least use, the drawn tile first */
static int pick(int *c, int m, int drawn, int *best)
{
	int k, v, s, u, bt = -1, bu = 0;
	*best = 99;
	for (k = -1; k < 34; k++) {
		v = k < 0 ? drawn : 33 - k;
		if (v < 0 || !c[v])
			continue;
		c[v]--;
		s = shanten(c, m);
		c[v]++;
		u = use(c, v);
		if (s < *best || (s == *best && u < bu)) {
			*best = s;
			bu = u;
			bt = v;
		}
	}
	return bt;
}

/* 吃 of discard t by seat s: the first tile of each run it can make */
static int eats(int s, int t, int *f)
{
	int n = 0, g;
	if (t < 27)
		for (g = t - 2; g <= t; g++)
			if (g >= 0 && g / 9 == t / 9 && g % 9 < 7 && (g == t || cn[s][g])
			    && (g + 1 == t || cn[s][g + 1]) && (g + 2 == t || cn[s][g + 2]))
				f[n++] = g;
	return n;
}

static int pengOf(int s, int t)
{
	int j;
	for (j = 0; j < nm[s]; j++)
		if (mk[s][j] == PENG && mv[s][j] == t)
			return j;
	return -1;
}

/* tiles seat s can 杠 on its own turn: four in hand, or one added to a 碰 */
static int gangs(int s, int *g)
{
	int c[34], n = 0, t;
	if (!left() || (!s && ting))
		return 0;
	cnt(s, c);
	for (t = 0; t < 34; t++)
		if (c[t] == 4 || (c[t] && pengOf(s, t) >= 0))
			g[n++] = t;
	return n;
}

static void end(int s, int type)
{
	who = s;
	huType = type;
	run = 0;
	over = 1;
}

/* seat s melds the last discard; the 14th tile goes to position 14 (after 杠 the replacement) */
static void take(int s, int kind, int f)
{
	int t = last, j;
	no[outer]--;
	if (kind == CHI) {
		for (j = f; j < f + 3; j++)
			if (j != t)
				cn[s][j]--;
	} else
		cn[s][t] -= kind == PENG ? 2 : 3;
	mk[s][nm[s]] = kind;
	mv[s][nm[s]++] = kind == CHI ? f : t;
	act = s;
	claimWait = offer = sel = 0;
	if (kind == MING)
		np[s] = draw(1);
	else {
		for (j = 33; !cn[s][j]; j--);
		cn[s][j]--;
		np[s] = j;
	}
}

/* seat s 杠s t on its own turn, then draws the replacement from the back */
static void gang(int s, int t)
{
	int j = pengOf(s, t);
	if (np[s] >= 0)
		cn[s][np[s]]++;
	if (j >= 0) {
		mk[s][j] = MING;
		cn[s][t]--;
	} else {
		cn[s][t] -= 4;
		mk[s][nm[s]] = AN;
		mv[s][nm[s]++] = t;
	}
	np[s] = draw(1);
	sel = 0;
}

static void discard(int s, int v)
{
	if (np[s] != v) {
		cn[s][v]--;
		if (np[s] >= 0)
			cn[s][np[s]]++;
	}
	np[s] = -1;
	out[s][no[s]++] = last = v;
	outer = s;
	claimWait = 1;
	passed = rep20 = 0;
}

/* the claim a computer seat s makes on discard t: 3 胡, 2 碰/杠 (*a kind), 1 吃 (*a first tile) */
static int want(int s, int t, int *a)
{
	int c[34], f[3], b, x, k, n;
	memcpy(c, cn[s], sizeof c);
	c[t]++;
	if (win(c, nm[s]))
		return 3;
	c[t]--;
	b = shanten(c, nm[s]);
	if (c[t] == 3 && left()) {
		c[t] -= 3;
		x = shanten(c, nm[s] + 1);
		c[t] += 3;
		if (x <= b)
			return *a = MING, 2;
	}
	if (c[t] >= 2) {
		c[t] -= 2;
		pick(c, nm[s] + 1, -1, &x);
		c[t] += 2;
		if (x < b)
			return *a = PENG, 2;
	}
	n = s == (outer + 1) % 4 ? eats(s, t, f) : 0;
	for (k = 0; k < n; k++) {
		c[f[k]]--; c[f[k] + 1]--; c[f[k] + 2]--; c[t]++;
		pick(c, nm[s] + 1, -1, &x);
		c[f[k]]++; c[f[k] + 1]++; c[f[k] + 2]++; c[t]--;
		if (x < b)
			return *a = f[k], 1;
	}
	return 0;
}

/* the active seat draws if it has to; a computer seat then wins, 杠s or discards */
static int turn(void)
{
	int s = act, c[34], g[34], n, k, b, x, t, j;
	if (np[s] < 0) {
		if (!left()) {
			end(-1, 0);
			return 2;
		}
		np[s] = draw(0);
		rep20 = 1;
	}
	if (!s) {
		k = rep20 ? 20 : -1;
		rep20 = 0;
		return k;
	}
	cnt(s, c);
	if (win(c, nm[s])) {
		end(s, 2);
		return 3;
	}
	t = pick(c, nm[s], np[s], &b);
	n = gangs(s, g);
	for (k = 0; k < n; k++) {
		j = pengOf(s, g[k]) >= 0 ? 1 : 4;
		c[g[k]] -= j;
		x = shanten(c, nm[s] + (j == 4));
		c[g[k]] += j;
		if (x <= b) {
			gang(s, g[k]);
			return 4;
		}
	}
	discard(s, t);
	return 5;
}

/* who takes the last discard: a win before 碰/杠 before 吃, then the seat nearer the discarder */
static int resolve(void)
{
	int k, s, l, a = 0, bl = 0, bseat = 0, ba = 0, c[34], f[3], t = last, near;
	for (k = 3; k > 0; k--) {
		s = (outer + k) % 4;
		if (s && (l = want(s, t, &a)) >= bl && l) {
			bl = l;
			bseat = s;
			ba = a;
		}
	}
	if (outer && !passed) {
		near = !bl || 4 - outer < (bseat - outer + 4) % 4;
		memcpy(c, cn[0], sizeof c);
		c[t]++;
		oHu = win(c, nm[0]) && (bl < 3 || near);
		oGang = !ting && cn[0][t] == 3 && left() && bl < 3;
		oPeng = !ting && cn[0][t] >= 2 && bl < 3;
		oChi = !ting && outer == 3 && eats(0, t, f) && bl < 2;
		if (oHu || oGang || oPeng || oChi)
			return offer = 1;
	}
	if (bl == 3) {
		np[bseat] = t;
		no[outer]--;
		act = bseat;
		claimWait = 0;
		end(bseat, 1);
		return 6;
	}
	if (bl) {
		take(bseat, bl == 1 ? CHI : ba, ba);
		return bl == 1 ? 8 : ba == MING ? 7 : 9;
	}
	claimWait = 0;
	act = (outer + 1) % 4;
	return turn();
}

/* seat s's positions 0..12: melds first, then the concealed tiles in order */
static void hand(int s, int *p)
{
	int n = 0, j, k, t;
	for (j = 0; j < nm[s]; j++)
		for (k = 0; k < 3; k++)
			p[n++] = mv[s][j] + (mk[s][j] == CHI ? k : 0);
	for (t = 0; t < 34; t++)
		for (k = 0; k < cn[s][t] && n < 16; k++)
			p[n++] = t;
	while (n < 16)
		p[n++] = -1;
}

/* your tile at a position you may play (not a meld), -1 if none */
static int at(int pos)
{
	int p[16];
	hand(0, p);
	return pos == 14 ? np[0] : pos >= 3 * nm[0] && pos < 13 ? p[pos] : -1;
}

static int findPos(int s, int t)
{
	int p[16], i;
	hand(s, p);
	for (i = 3 * nm[s]; i < 13; i++)
		if (p[i] == t)
			return i;
	return -1;
}

static int myTurn(void) { return run && !act && np[0] >= 0 && !offer && !claimWait; }

/* would discarding v leave you waiting */
static int keeps(int v)
{
	int c[34], w[34];
	cnt(0, c);
	c[v]--;
	return waits(c, nm[0], w) > 0;
}

static int tingPos(int *r)
{
	int n = 0, pos;
	if (myTurn() && !ting)
		for (pos = 3 * nm[0]; pos < 15; pos++)
			if (pos != 13 && at(pos) >= 0 && keeps(at(pos)))
				r[n++] = pos;
	return n;
}

static void put(JNIEnv *e, jintArray a, const int *v, int n)
{
	jsize l = (*e)->GetArrayLength(e, a);
	(*e)->SetIntArrayRegion(e, a, 0, n < l ? n : l, v);
}

static int melds(JNIEnv *e, int s, jintArray a, int kind)
{
	int p[4], n = 0, j;
	for (j = 0; j < nm[s]; j++)
		if (mk[s][j] == kind)
			p[n++] = 3 * j;
	put(e, a, p, n);
	return n;
}

F(jint, TestOneOne)(E) { srand(time(NULL)); return 0; }
F(void, SetState)(E, jint v) { state = v; }
F(jint, GetState)(E) { return state; }
F(void, GetPaiBytes)(E, jbyteArray p, jint n) { }	/* the assets are stored plain */
F(void, Over)(E) { run = 0; over = 1; }

F(void, Start)(E)
{
	int i;
	memset(cn, 0, sizeof cn);
	memset(nm, 0, sizeof nm);
	memset(no, 0, sizeof no);
	for (i = 0; i < 4; i++)
		np[i] = -1;
	for (i = 0; i < 136; i++)
		wall[i] = i / 4;
	nf = nb = run = over = act = outer = huType = 0;
	claimWait = offer = passed = sel = ting = tingSel = rep20 = 0;
	who = last = selEat = selGang = -1;
}

F(void, MaRuffle)(E)
{
	int i, j, t;
	for (i = 135; i > 0; i--) {
		j = rand() % (i + 1);
		t = wall[i];
		wall[i] = wall[j];
		wall[j] = t;
	}
}

F(void, MaSortMaj)(E) { }	/* hands are kept as counts, so always sorted */

/* the dice sum 0..10 (two dice less two) picks the side and how many stacks in dealing starts */
F(void, SetSezi)(E, jint n)
{
	static const int side[4] = { 0, 102, 68, 34 };
	start = (side[(n + 1) % 4] + 2 * (n + 2)) % 136;
}

F(void, SetPai)(E)
{
	int s, k;
	for (s = 0; s < 4; s++)
		for (k = 0; k < 13; k++)
			cn[s][draw(0)]++;
	np[0] = draw(0);
	run = rep20 = 1;
	over = 0;
}

F(jint, Goon)(E)
{
	if (!run || offer || sel)
		return -1;
	return claimWait ? resolve() : turn();
}

F(void, SetMousePai)(E, jint v) { mouse = v; }
F(void, SetnFirst)(E, jint v) { hover = v; }

F(jint, PutDown)(E, jint pos, jint i)
{
	int m = mouse, c[34], f[3], g[34], n, v;
	if (!run)
		return 0;
	if (m == 104) {
		if (offer)
			passed = 1;
		offer = sel = 0;
		return 6;
	}
	if (offer) {
		if (sel)
			return 0;
		if (m == 103 && oHu) {
			np[0] = last;
			no[outer]--;
			offer = claimWait = 0;
			end(0, 1);
			return 4;
		}
		if (m == 102 && oGang)
			return take(0, MING, 0), 2;
		if (m == 101 && oPeng)
			return take(0, PENG, 0), 3;
		if (m == 100 && oChi) {
			if (eats(0, last, f) == 1)
				return take(0, CHI, f[0]), 5;
			sel = 1;
			act = 0;
			return 7;
		}
		return 0;
	}
	if (!myTurn())
		return 0;
	cnt(0, c);
	if (m == 103)
		return win(c, nm[0]) ? end(0, 2), 4 : 0;
	if (m == 102 && (n = gangs(0, g))) {
		if (n == 1)
			return gang(0, g[0]), 2;
		sel = 2;
		return 8;
	}
	if (sel || (v = at(m)) < 0)
		return 0;
	if (tingSel) {
		tingSel = 0;
		if (!keeps(v))
			return 9;
		discard(0, v);
		ting = 1;
		return 10;
	}
	discard(0, v);
	return 1;
}

F(void, CheckInAndSetEat)(E, jint pos)
{
	int f[3], n, k, v = at(pos);
	n = sel == 1 ? eats(0, last, f) : 0;
	for (k = 0; k < n; k++)
		if (v >= f[k] && v < f[k] + 3 && v != last) {
			take(0, CHI, f[k]);
			return;
		}
}

F(void, CheckInAndSetGang)(E, jint pos)
{
	int g[34], n, k, v = at(pos);
	n = sel == 2 ? gangs(0, g) : 0;
	for (k = 0; k < n; k++)
		if (g[k] == v) {
			gang(0, v);
			return;
		}
}

F(jint, GetCanEat)(E, jintArray a)
{
	int f[3], p[32], n = offer && oChi ? eats(0, last, f) : 0, k, j, q = 0;
	for (k = 0; k < n; k++)
		for (j = f[k]; j < f[k] + 3; j++)
			if (j != last)
				p[q++] = findPos(0, j);
	put(e, a, p, q);
	return q;
}

F(jint, GetCanGang)(E, jintArray a)
{
	int g[34], n = offer ? (oGang ? (g[0] = last, 1) : 0) : myTurn() ? gangs(0, g) : 0;
	put(e, a, g, n);
	return n;
}

F(void, SetSelectEat)(E, jint v) { selEat = v; }
F(jint, GetSelectEat)(E) { return selEat; }
F(void, SetSelectGang)(E, jint v) { selGang = v; }
F(jint, GetSelectGang)(E) { return selGang < 0 ? -1 : np[0] == selGang ? 14 : findPos(0, selGang); }
F(jboolean, GetbSelect)(E) { return sel != 0; }

F(jint, ReadCanTingChu)(E, jintArray a)
{
	int r[16], n = tingPos(r);
	put(e, a, r, n);
	return n;
}

F(jboolean, GetIsCanTing)(E) { int r[16]; return tingPos(r) > 0; }
F(void, ToInTingSelect)(E) { tingSel = 1; }
F(void, CancelTingSelect)(E) { tingSel = 0; }
F(jboolean, GetHasInTinged)(E) { return ting; }

F(jboolean, GetbCanHu)(E)
{
	int c[34];
	cnt(0, c);
	return offer ? oHu : myTurn() && win(c, nm[0]);
}

F(jboolean, GetbCanGang)(E) { int g[34]; return offer ? oGang : myTurn() && gangs(0, g); }
F(jboolean, GetbCanPeng)(E) { return offer && oPeng; }
F(jboolean, GetbCanChi)(E) { return offer && oChi; }
F(jboolean, GetbwjState)(E) { return offer; }
F(void, ClearGangScore)(E, jint s) { }	/* no 杠 score is kept */

F(jboolean, GetbOver)(E) { return over; }
F(jboolean, GetbRun)(E) { return run; }
F(jint, GetnActive)(E) { return act; }
F(jint, GetChuPaiUser)(E) { return outer; }
F(jint, GetJustOutPai)(E) { return last; }
F(jint, GetnWhoHu)(E) { return who; }
F(jint, GetnHuType)(E) { return huType; }
F(jint, GetwjState)(E, jint s) { return np[s] >= 0; }
F(jint, GetwjNewPai)(E, jint s) { return np[s]; }
F(jint, GetPaiStart)(E, jint s) { return 3 * nm[s]; }
F(jint, FindPaiPos)(E, jint s, jint t) { return findPos(s, t); }
F(jint, GetOutNum)(E, jint s) { return no[s]; }

F(jint, GetOutPai)(E, jint s, jintArray a)
{
	put(e, a, out[s], no[s]);
	return no[s];
}

F(void, GetPaiInHand)(E, jint s, jintArray a)
{
	int p[16];
	hand(s, p);
	put(e, a, p, 13);
}

F(void, GetGangPai)(E, jint s, jintArray a)
{
	int g[4], j;
	for (j = 0; j < 4; j++)
		g[j] = j >= nm[s] ? 0 : mk[s][j] == MING ? 1 : mk[s][j] == AN ? 2 : 0;
	put(e, a, g, 4);
}

F(void, GetPaiQiangData)(E, jintArray a) { put(e, a, wall, 136); }

F(jint, GetCanHuList)(E, jint s, jintArray a)
{
	int c[34], w[34], n;
	memcpy(c, cn[s], sizeof c);
	n = waits(c, nm[s], w);
	put(e, a, w, n);
	return n;
}

F(jboolean, GetIsHuOnlyOne)(E, jint s)
{
	int c[34], w[34];
	memcpy(c, cn[s], sizeof c);
	return waits(c, nm[s], w) == 1;
}

F(jint, GetPengCount)(E, jint s, jintArray a) { return melds(e, s, a, PENG); }
F(jint, GetEatCount)(E, jint s, jintArray a) { return melds(e, s, a, CHI); }
F(jint, GetGangCount)(E, jint s, jintArray a) { return melds(e, s, a, MING); }
F(jint, GetAnGangCount)(E, jint s, jintArray a) { return melds(e, s, a, AN); }
