package com.lemon.publish;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A winning hand split into sets, with the Chinese official fan checks FanScorer runs on it.
 * P, the meld arrays, winningTile, kongList and poolTiles hold tile value + 1 (1-9 万, 10-18 条,
 * 19-27 筒, 28-34 东南西北中发白). handTiles and the set lists hold the gapped code
 * p + (p - 1) / 9: 1-9, 11-19, 21-29, 31-37, so no chow runs across a suit.
 */
public class Hand {
    public List<Integer> handTiles = new ArrayList<Integer>();
    public int winningTile;
    // -1 marks an empty slot in the kong, pong and chow arrays.
    public int[] meldedKongTiles = new int[4];
    public int[] concealedKongTiles = new int[4];
    /** A claimed pung per slot; a claimed chow's three tiles at its hand positions. */
    public int[] pongTiles = new int[14];
    /**
     * There are three slots per chow, and countChows divides the filled slots by 3.
     */
    public int[] chowTiles = new int[14];
    /** Written by FanScorer; 0 is empty. */
    public int[] concealedTiles = new int[4];
    /** Every kong, melded or concealed. */
    public List<Integer> kongList = new ArrayList<Integer>();
    /** Pungs (kongs too), chows by first tile, the pair (seven for seven pairs); claimed sets first. */
    public List<Integer> pungList = new ArrayList<Integer>();
    public List<Integer> chowList = new ArrayList<Integer>();
    public List<Integer> pairList = new ArrayList<Integer>();
    /** Face-up tiles on the table. */
    public List<Object> poolTiles = new ArrayList<Object>();
    public boolean selfDrawn;
    public boolean singleWait;
    /** Tiles of the 13 outside the declared sets. */
    public int fixedCount;
    /** All four sets claimed from others; set by setCounts. */
    public boolean claimState;
    public int currentPlayer;
    /** 0-3 东南西北. */
    public int roundWind;
    public int seatWind;
    public boolean lastTileDrawn;
    public boolean kongDrawn;
    public boolean kongRobbed;
    public int mixedDoubleChowFan;
    public int terminalPungFan;

    /**
     * P may hold only 0 or 1-34: code(-1) is -1, which countTiles cannot index.
     */
    public List<Integer> encodeTiles(int[] P) {
        List<Integer> list = new ArrayList<Integer>();
        for (int p : P) {
            list.add(code(p));
        }
        return list;
    }

    public int[] countTiles(List<Integer> tiles) {
        // 40 slots cover codes 0-37, and the chow checks read up to g + 2 for g below 30.
        int[] c = new int[40];
        for (int g : tiles) {
            c[g]++;
        }
        return c;
    }

    /**
     * Takes out the declared sets, then splits the rest into pungs, chows and a pair, the lowest
     * tile first and a pung before a chow; failing that, after taking out a knitted straight;
     * failing that, into seven pairs.
     */
    public void setCounts(int[] counts) {
        // This works on a copy, so the caller's counts stay as they were. It appends to pungList,
        // chowList and pairList without clearing them, so a second call on the same Hand adds
        // every declared set again.
        int[] c = counts.clone();
        for (int t : kongList) {
            // Only three come off per kong, the same as for a pung.
            c[code(t)] -= 3;
            pungList.add(code(t));
        }
        for (int t : pongTiles) {
            // A pung slot whose tile is also in kongList is skipped, so that tile comes off only
            // once.
            if (t > 0 && !kongList.contains(t)) {
                c[code(t)] -= 3;
                pungList.add(code(t));
            }
        }
        // Slots are read in threes, so the groups start at 0, 3, 6 and 9.
        for (int i = 0; i + 2 < chowTiles.length; i += 3) {
            int g = code(chowTiles[i]);
            if (chowTiles[i] > 0) {
                c[g]--;
                c[g + 1]--;
                c[g + 2]--;
                chowList.add(g);
            }
        }
        // fixedCount 1 leaves only the pair's single tile in hand, so all four sets were declared.
        // Any concealed kong rules claimState out.
        claimState = fixedCount == 1 && countConcealedKongs(concealedKongTiles) == 0;
        // k -1: the tiles as they are; k 0-5: without the knitted straight of suit order k.
        for (int k = -1; k < 6 && pairList.isEmpty(); k++) {
            int[] d = c.clone();
            int[] s = suits(k);
            // Order k puts 1, 4, 7 in suit s[0], 2, 5, 8 in s[1] and 3, 6, 9 in s[2]. For k 0 that
            // takes codes 1 4 7 12 15 18 23 26 29. A tile not held drops to -1, and the split
            // below rejects it.
            for (int n = 1; k >= 0 && n <= 9; n++) {
                d[s[(n - 1) % 3] * 10 + n]--;
            }
            // Pairs are tried from the lowest code. The first order and pair that leave a full
            // split win, and every loop stops once pairList is non-empty.
            for (int p = 1; p < 38 && pairList.isEmpty(); p++) {
                int[] e = d.clone();
                // A pair not held leaves a negative count, which is rejected like any leftover.
                e[p] -= 2;
                List<Integer> pungs = new ArrayList<Integer>();
                List<Integer> chows = new ArrayList<Integer>();
                int g = 1;
                for (; g < 38; g++) {
                    // With three or more of a tile, a pung comes off first, and what is left must
                    // go into chows starting at g.
                    if (e[g] >= 3) {
                        e[g] -= 3;
                        pungs.add(g);
                    }
                    // g < 30 keeps honours out of chows. Codes 10, 20 and 30 are never produced,
                    // so a chow reaching into the gap finds 0 and stops there, never crossing
                    // suits.
                    for (; e[g] > 0 && g < 30 && e[g + 1] > 0 && e[g + 2] > 0; e[g]--) {
                        e[g + 1]--;
                        e[g + 2]--;
                        chows.add(g);
                    }
                    // A leftover or negative count at g cannot be used by a later tile, so this
                    // split fails.
                    if (e[g] != 0) {
                        break;
                    }
                }
                // g reaches 38 only if every count came to exactly zero.
                if (g == 38) {
                    pungList.addAll(pungs);
                    chowList.addAll(chows);
                    pairList.add(p);
                }
            }
        }
        List<Integer> pairs = new ArrayList<Integer>();
        // This counts on c, after the declared sets; four of a tile give two pairs.
        for (int g = 1; g < 38; g++) {
            for (int n = c[g]; n >= 2; n -= 2) {
                pairs.add(g);
            }
        }
        // Seven pairs apply only when no set split was found.
        if (pairList.isEmpty() && pairs.size() == 7) {
            pairList.addAll(pairs);
        }
    }

    public int countMeldedKongs(int[] tiles) {
        // This counts filled slots; -1 and 0 both count as empty.
        return countPungs(tiles);
    }

    public int countConcealedKongs(int[] tiles) {
        return countPungs(tiles);
    }

    public int countPungs(int[] tiles) {
        int n = 0;
        for (int t : tiles) {
            if (t > 0) {
                n++;
            }
        }
        return n;
    }

    public int countChows(int[] tiles) {
        // Each chow fills three slots, so 6 filled slots give 2.
        return countPungs(tiles) / 3;
    }

    public boolean isBigFourWinds(int[] P) {
        int[] c = countTiles(encodeTiles(P));
        // This counts over all of P, so four of a wind also meets >= 3.
        return c[31] >= 3 && c[32] >= 3 && c[33] >= 3 && c[34] >= 3;
    }

    public boolean isBigThreeDragons(int[] P) {
        int[] c = countTiles(encodeTiles(P));
        return c[35] >= 3 && c[36] >= 3 && c[37] >= 3;
    }

    public boolean isAllGreen(int[] P) {
        // Every held code must be in the list, so an empty P passes.
        return Arrays.asList(12, 13, 14, 16, 18, 36).containsAll(encodeTiles(P));
    }

    /** Concealed, and the 13 tiles before the last are 1112345678999 of one suit. */
    public boolean isNineGates(int[] P) {
        int[] c = countTiles(encodeTiles(P));
        // Only the last tile, P[13], comes out. The other 13 must show exactly 3, seven 1s and 3
        // within one suit.
        c[code(P[13])]--;
        // The base is 0, 10 or 20: the first suit that holds a 1, otherwise the third.
        int s = c[1] > 0 ? 0 : c[11] > 0 ? 10 : 20;
        int n = 0;
        for (int d = 1; d <= 9; d++) {
            n += c[s + d] == (d == 1 || d == 9 ? 3 : 1) ? 1 : 0;
        }
        // fixedCount 13 means no set was declared.
        return fixedCount == 13 && n == 9;
    }

    public boolean isFourKongs(int kongs) {
        return kongs == 4;
    }

    public boolean isSevenShiftedPairs(int[] P) {
        int[] c = countTiles(encodeTiles(P));
        // g up to 23 lets g + 6 reach 29. Codes 10 and 20 are always 0, so no run of seven crosses
        // suits.
        for (int g = 1; g < 24; g++) {
            int n = 0;
            while (n < 7 && c[g + n] == 2) {
                n++;
            }
            if (n == 7) {
                return fixedCount == 13;
            }
        }
        return false;
    }

    public boolean isThirteenOrphans(List<Integer> tiles) {
        List<Integer> orphans = Arrays.asList(1, 9, 11, 19, 21, 29, 31, 32, 33, 34, 35, 36, 37);
        // Containment both ways compares as sets, so the fourteenth tile may repeat any of the
        // thirteen.
        return orphans.containsAll(tiles) && tiles.containsAll(orphans);
    }

    public boolean isAllTerminals(int[] P) {
        return Arrays.asList(1, 9, 11, 19, 21, 29).containsAll(encodeTiles(P));
    }

    public boolean isLittleFourWinds(List<Integer> pungs, List<Integer> pairs) {
        int n = 0;
        for (int g : pungs) {
            n += g >= 31 && g <= 34 ? 1 : 0;
        }
        return n == 3 && pairs.size() == 1 && pairs.get(0) >= 31 && pairs.get(0) <= 34;
    }

    public boolean isLittleThreeDragons(List<Integer> pungs, List<Integer> pairs) {
        int n = 0;
        for (int g : pungs) {
            n += g >= 35 ? 1 : 0;
        }
        return n == 2 && pairs.size() == 1 && pairs.get(0) >= 35;
    }

    public boolean isAllHonors(int[] P) {
        for (int g : encodeTiles(P)) {
            if (g < 30) {
                return false;
            }
        }
        return true;
    }

    public boolean isFourConcealedPungs(int pungs) {
        return pungs == 4;
    }

    /** 123, 123, 789, 789 and a pair of 5, all of one suit. */
    public boolean isPureTerminalChows(List<Integer> chows, List<Integer> pairs) {
        if (chows.size() != 4 || pairs.size() != 1) {
            return false;
        }
        // The pair must be a 5: subtracting 4 gives a code ending in 1, and g + 6 is the 7 of the
        // same suit. For example, pair 25 asks for chows 21, 21, 27, 27.
        int g = pairs.get(0) - 4;
        return g % 10 == 1 && Collections.frequency(chows, g) == 2 && Collections.frequency(chows, g + 6) == 2;
    }

    public boolean isQuadrupleChow(int[] P) {
        int[] c = countTiles(encodeTiles(P));
        // g below 28 keeps g + 2 within 29, and the empty codes 10 and 20 stop runs across suits.
        for (int g = 1; g < 28; g++) {
            if (c[g] == 4 && c[g + 1] == 4 && c[g + 2] == 4) {
                return true;
            }
        }
        return false;
    }

    public boolean isFourPureShiftedPungs(int[] P) {
        int[] c = countTiles(encodeTiles(P));
        // g below 27 keeps g + 3 within 29.
        for (int g = 1; g < 27; g++) {
            if (c[g] >= 3 && c[g + 1] >= 3 && c[g + 2] >= 3 && c[g + 3] >= 3) {
                return true;
            }
        }
        return false;
    }

    public boolean isFourPureShiftedChows(List<Integer> chows) {
        for (int g : chows) {
            // Steps are 1 or 2. Chow starts run 1-7 within a suit, so no chain of four reaches the
            // next suit's starts.
            for (int s = 1; s <= 2; s++) {
                if (chows.contains(g + s) && chows.contains(g + 2 * s) && chows.contains(g + 3 * s)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isThreeKongs(int kongs) {
        return kongs == 3;
    }

    /** Pungs and a pair (or seven pairs) of terminals and honours, with both kinds present. */
    public boolean isAllTerminalsAndHonors(List<Integer> pungs, List<Integer> pairs) {
        List<Integer> tiles = new ArrayList<Integer>(pungs);
        tiles.addAll(pairs);
        boolean honor = false;
        boolean terminal = false;
        for (int g : tiles) {
            if (g > 30) {
                honor = true;
            } else if (g % 10 == 1 || g % 10 == 9) {
                terminal = true;
            } else {
                return false;
            }
        }
        // Kongs count as three. Four pungs and a pair make 12 + 2 = 14, as do seven pairs (0 +
        // 14).
        return honor && terminal && pungs.size() * 3 + pairs.size() * 2 == 14;
    }

    public boolean isSevenPairs(int[] P) {
        int n = 0;
        for (int x : countTiles(encodeTiles(P))) {
            // x / 2 counts four of a tile as two pairs.
            n += x / 2;
        }
        return fixedCount == 13 && n == 7;
    }

    public boolean isGreaterHonorsAndKnittedTiles(int[] P) {
        List<Integer> tiles = encodeTiles(P);
        return isLesserHonorsAndKnittedTiles(tiles) && tiles.containsAll(Arrays.asList(31, 32, 33, 34, 35, 36, 37));
    }

    /** 14 different tiles: honours, and 147, 258, 369 each from its own suit. */
    public boolean isLesserHonorsAndKnittedTiles(List<Integer> tiles) {
        int[] c = countTiles(tiles);
        for (int k = 0; k < 6; k++) {
            int[] s = suits(k);
            int n = 0;
            for (int g = 1; g < 38; g++) {
                // n counts tiles held exactly once that are honours or fit order k (number n in
                // suit s[(n - 1) % 3]). n == 14 needs fourteen distinct fitting tiles.
                n += c[g] == 1 && (g > 30 || g / 10 == s[(g % 10 - 1) % 3]) ? 1 : 0;
            }
            if (n == 14) {
                return true;
            }
        }
        return false;
    }

    public boolean isKnittedStraight(List<Integer> tiles) {
        for (int k = 0; k < 6; k++) {
            int[] s = suits(k);
            int n = 0;
            for (int d = 1; d <= 9; d++) {
                // Presence only: a tile held twice still counts once.
                n += tiles.contains(s[(d - 1) % 3] * 10 + d) ? 1 : 0;
            }
            if (n == 9) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllEvenPungs(List<Integer> tiles) {
        for (int g : tiles) {
            // The tens 0, 10 and 20 are even, so a code's parity is its number's parity.
            if (g > 30 || g % 2 == 1) {
                return false;
            }
        }
        // Four pungs are taken from the field pungList, not from the list passed in.
        return pungList.size() == 4;
    }

    public boolean isFullFlush(List<Integer> tiles) {
        for (int g : tiles) {
            // An empty list passes, because tiles.get(0) is reached only inside the loop.
            if (g > 30 || g / 10 != tiles.get(0) / 10) {
                return false;
            }
        }
        return true;
    }

    /** Tiles (value + 1) that P holds three or four of. */
    public List<Integer> collectTripleTiles(int[] P) {
        List<Integer> list = new ArrayList<Integer>();
        // These are values + 1, not gapped codes, in ascending order; four of a tile count too.
        for (int p = 1; p <= 34; p++) {
            int n = 0;
            for (int t : P) {
                n += t == p ? 1 : 0;
            }
            if (n >= 3) {
                list.add(p);
            }
        }
        return list;
    }

    /** Three of each of three neighbouring numbers of one suit: three same chows or three shifted pungs. */
    public boolean isPureTripleSet(List<Integer> tiles) {
        int[] c = countTiles(tiles);
        for (int g = 1; g < 28; g++) {
            if (c[g] >= 3 && c[g + 1] >= 3 && c[g + 2] >= 3) {
                return true;
            }
        }
        return false;
    }

    public boolean isUpperTiles(List<Integer> tiles) {
        return numbersWithin(tiles, 7, 9);
    }

    public boolean isMiddleTiles(List<Integer> tiles) {
        return numbersWithin(tiles, 4, 6);
    }

    public boolean isLowerTiles(List<Integer> tiles) {
        return numbersWithin(tiles, 1, 3);
    }

    public boolean isPureStraight(List<Integer> chows) {
        for (int g : chows) {
            // The chows must start at 1, 4 and 7 of one suit.
            if (g % 10 == 1 && chows.contains(g + 3) && chows.contains(g + 6)) {
                return true;
            }
        }
        return false;
    }

    /** 123 and 789 in two suits, a pair of 5 in the third. */
    public boolean isThreeSuitedTerminalChows(List<Integer> chows, List<Integer> pairs) {
        for (int k = 0; k < 6; k++) {
            int[] s = suits(k);
            if (chows.size() == 4 && chows.containsAll(Arrays.asList(s[0] * 10 + 1, s[0] * 10 + 7, s[1] * 10 + 1,
                    s[1] * 10 + 7)) && pairs.equals(Collections.singletonList(s[2] * 10 + 5))) {
                return true;
            }
        }
        return false;
    }

    public boolean isPureShiftedChows(List<Integer> chows) {
        for (int g : chows) {
            for (int s = 1; s <= 2; s++) {
                if (chows.contains(g + s) && chows.contains(g + 2 * s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Every set and the pair hold a 5. */
    public boolean isAllFives(List<Integer> kongs, List<Integer> pungs, List<Integer> chows, List<Integer> pairs) {
        if (pungs.size() + chows.size() != 4 || pairs.size() != 1) {
            return false;
        }
        List<Integer> tiles = new ArrayList<Integer>(pungs);
        tiles.addAll(pairs);
        for (int g : tiles) {
            // Pungs (kongs included) and the pair must be 5s, and only chows starting at 3, 4 or 5
            // hold a 5.
            if (g > 30 || g % 10 != 5) {
                return false;
            }
        }
        for (int g : chows) {
            if (g % 10 < 3 || g % 10 > 5) {
                return false;
            }
        }
        return true;
    }

    public boolean isTriplePung(List<Integer> pungs) {
        return samePungs(pungs, 3);
    }

    public boolean isThreeConcealedPungs(int pungs) {
        return pungs == 3;
    }

    public boolean isUpperFour(List<Integer> tiles) {
        return numbersWithin(tiles, 6, 9);
    }

    public boolean isLowerFour(List<Integer> tiles) {
        return numbersWithin(tiles, 1, 4);
    }

    public boolean isBigThreeWinds(List<Integer> tiles) {
        // This counts the field pungList; the argument is not read.
        int[] c = countTiles(pungList);
        return c[31] + c[32] + c[33] + c[34] == 3;
    }

    /** 123, 456 and 789 as chows, each in another suit. */
    public boolean isMixedStraight(List<Integer> tiles) {
        for (int k = 0; k < 6; k++) {
            int[] s = suits(k);
            // This reads the field chowList.
            if (chowList.containsAll(Arrays.asList(s[0] * 10 + 1, s[1] * 10 + 4, s[2] * 10 + 7))) {
                return true;
            }
        }
        return false;
    }

    public boolean isReversibleTiles(List<Integer> tiles) {
        return Arrays.asList(12, 14, 15, 16, 18, 19, 21, 22, 23, 24, 25, 28, 29, 37).containsAll(tiles);
    }

    public boolean isMixedTripleChow(List<Integer> chows) {
        for (int g : chows) {
            // g < 10 is the chow in the first suit; + 10 and + 20 are the same numbers in the
            // other two.
            if (g < 10 && chows.contains(g + 10) && chows.contains(g + 20)) {
                return true;
            }
        }
        return false;
    }

    public boolean isLastTileDraw(boolean lastTileDrawn) {
        return lastTileDrawn;
    }

    public boolean isOutWithReplacementTile(boolean kongDrawn) {
        return kongDrawn;
    }

    public boolean isRobbingTheKong(boolean kongRobbed) {
        return kongRobbed;
    }

    /** Three pungs, one per suit, of three neighbouring numbers. */
    public boolean isMixedShiftedPungs(List<Integer> pungs) {
        // Pungs may start as high as 7, for 7, 8, 9.
        return shiftedAcrossSuits(pungs, 7);
    }

    public boolean isAllPungs(List<Integer> pungs, List<Integer> kongs) {
        return pungs.size() == 4;
    }

    public boolean isHalfFlush(List<Integer> tiles) {
        int suit = -1;
        boolean honor = false;
        for (int g : tiles) {
            if (g > 30) {
                honor = true;
            } else if (suit == -1 || suit == g / 10) {
                suit = g / 10;
            } else {
                return false;
            }
        }
        // At least one honour and one suit are needed, so an empty list fails.
        return honor && suit >= 0;
    }

    /** Three chows, one per suit, each starting one higher. */
    public boolean isMixedShiftedChows(List<Integer> chows) {
        // Chows start at most at 5, so d + 2 is still a chow start (7).
        return shiftedAcrossSuits(chows, 5);
    }

    public boolean isAllTypes(List<Integer> tiles) {
        boolean[] seen = new boolean[5];
        for (int g : tiles) {
            // Index 3 takes the winds 31-34 and index 4 the dragons 35-37. All three suits, a wind
            // and a dragon must appear.
            seen[g > 34 ? 4 : g / 10] = true;
        }
        return seen[0] && seen[1] && seen[2] && seen[3] && seen[4];
    }

    /** All four sets claimed, won on another's discard waiting on the pair alone. */
    public boolean isMeldedHand(boolean claimState, boolean singleWait, boolean selfDrawn) {
        return claimState && singleWait && !selfDrawn;
    }

    public boolean isTwoConcealedKongs(int kongs) {
        return kongs == 2;
    }

    public boolean isTwoDragonPungs(List<Integer> pungs) {
        int[] c = countTiles(pungs);
        // Exactly two, so three dragon pungs fail here.
        return c[35] + c[36] + c[37] == 2;
    }

    /** Every set and the pair hold a terminal or an honour. */
    public boolean isOutsideHand(List<Integer> pungs, List<Integer> chows, List<Integer> pairs) {
        if (pungs.size() + chows.size() != 4 || pairs.size() != 1) {
            return false;
        }
        List<Integer> tiles = new ArrayList<Integer>(pungs);
        tiles.addAll(pairs);
        for (int g : tiles) {
            if (g < 30 && g % 10 != 1 && g % 10 != 9) {
                return false;
            }
        }
        for (int g : chows) {
            // Chows must start at 1 or 7, that is 123 or 789.
            if (g % 10 != 1 && g % 10 != 7) {
                return false;
            }
        }
        return true;
    }

    /** No claimed set (a concealed kong is allowed) and won on the player's own draw. */
    public boolean isFullyConcealed(int pungs, int chows, int meldedKongs, boolean selfDrawn) {
        return pungs + chows + meldedKongs == 0 && selfDrawn;
    }

    public boolean isTwoMeldedKongs(int kongs) {
        return kongs == 2;
    }

    /**
     * The winning tile, one of the waits, with its other three face up on the table; on a win from a
     * discard the table still shows that discard, so four copies.
     */
    public boolean isLastTileOfKind(int winningTile, int currentPlayer, int[] hints, int[] tiles) {
        for (int h : hints) {
            if (h == winningTile) {
                // Collections.frequency compares with equals, so only Integer pool entries count.
                return Collections.frequency(poolTiles, winningTile) >= (selfDrawn ? 3 : 4);
            }
        }
        return false;
    }

    public boolean isDragonPung(List<Integer> pungs) {
        int[] c = countTiles(pungs);
        // Exactly one dragon pung.
        return c[35] + c[36] + c[37] == 1;
    }

    public boolean isPrevalentWind(List<Integer> pungs, int roundWind) {
        // roundWind 0-3 gives codes 31-34.
        return pungs.contains(31 + roundWind);
    }

    public boolean isSeatWind(List<Integer> pungs, int seatWind) {
        return pungs.contains(31 + seatWind);
    }

    /** No claimed set and won on another's discard. */
    public boolean isConcealedHand(int pungs, int chows, int meldedKongs) {
        return pungs + chows + meldedKongs == 0 && !selfDrawn;
    }

    /** Four chows (or a knitted straight and a chow) and a pair of numbers. */
    public boolean isAllChows(List<Integer> chows, List<Integer> pairs) {
        // pungList here is the field. A knitted straight leaves one chow, and its nine tiles are
        // checked in handTiles.
        return pungList.isEmpty() && pairs.size() == 1 && pairs.get(0) < 30
                && (chows.size() == 4 || chows.size() == 1 && isKnittedStraight(handTiles));
    }

    /** Four of one tile, not as a kong. */
    public boolean isTileHog(List<Integer> tiles) {
        for (int n : countTiles(tiles)) {
            if (n == 4) {
                return true;
            }
        }
        return false;
    }

    public boolean isDoublePung(List<Integer> pungs) {
        return samePungs(pungs, 2);
    }

    public boolean isTwoConcealedPungs(int pungs) {
        return pungs == 2;
    }

    public boolean isConcealedKong(int kongs) {
        return kongs == 1;
    }

    public boolean isAllSimples(List<Integer> tiles) {
        for (int g : tiles) {
            if (g > 30 || g % 10 == 1 || g % 10 == 9) {
                return false;
            }
        }
        return true;
    }

    public boolean isPureDoubleChow(List<Integer> chows) {
        for (int g : chows) {
            // Exactly two; three or four of the same chow do not match.
            if (Collections.frequency(chows, g) == 2) {
                return true;
            }
        }
        return false;
    }

    /** The same chow in two suits; mixedDoubleChowFan counts such couples, no chow used twice. */
    public boolean isMixedDoubleChow(List<Integer> chows) {
        mixedDoubleChowFan = 0;
        for (int d = 1; d <= 7; d++) {
            int a = Collections.frequency(chows, d);
            int b = Collections.frequency(chows, d + 10);
            int c = Collections.frequency(chows, d + 20);
            // This counts pairs of the chow from d across suits: no more than half the chows, and
            // no more than those outside the largest suit. Counts 2, 1, 0 give min(1, 1) = 1; 2,
            // 2, 0 give 2; 3, 1, 0 give min(2, 1) = 1.
            mixedDoubleChowFan += Math.min((a + b + c) / 2, a + b + c - Math.max(a, Math.max(b, c)));
        }
        return mixedDoubleChowFan > 0;
    }

    public boolean isShortStraight(List<Integer> chows) {
        for (int g : chows) {
            // g + 3 is a chow start only when g ends in 1-4, so both chows share a suit.
            if (chows.contains(g + 3)) {
                return true;
            }
        }
        return false;
    }

    public boolean isTwoTerminalChows(List<Integer> chows) {
        for (int g : chows) {
            if (g % 10 == 1 && chows.contains(g + 6)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pungs of terminals and of winds other than the prevalent and seat wind (those and dragon pungs
     * score their own fans); terminalPungFan is their number.
     */
    public boolean isPungOfTerminalsOrHonors(List<Integer> pungs, List<Integer> kongs) {
        terminalPungFan = 0;
        for (int g : pungs) {
            // Codes below 35 leave out the dragons, and the prevalent and seat wind are skipped
            // too.
            if (g < 35 && g != 31 + roundWind && g != 31 + seatWind && (g > 30 || g % 10 == 1 || g % 10 == 9)) {
                terminalPungFan++;
            }
        }
        return terminalPungFan > 0;
    }

    public boolean isMeldedKong(int kongs) {
        return kongs == 1;
    }

    /** Exactly one number suit missing. */
    public boolean isOneVoidedSuit(List<Integer> tiles) {
        boolean[] seen = new boolean[4];
        for (int g : tiles) {
            // Index 3 takes all honours and is not counted.
            seen[g / 10] = true;
        }
        return (seen[0] ? 1 : 0) + (seen[1] ? 1 : 0) + (seen[2] ? 1 : 0) == 2;
    }

    public boolean isNoHonors(List<Integer> tiles) {
        for (int g : tiles) {
            if (g > 30) {
                return false;
            }
        }
        return true;
    }

    /** Won alone on the 3 of a concealed 12 or the 7 of a concealed 89. */
    public boolean isEdgeWait(int winningTile, List<Integer> chows, List<Integer> tiles) {
        int g = code(winningTile);
        // chowList holds claimed chows first, so skipping countChows(chowTiles) of them leaves the
        // concealed ones. subList is a view of chows.
        List<Integer> own = chows.subList(countChows(chowTiles), chows.size());
        // A win on 3 needs the chow from 1 (g - 2); a win on 7 needs the chow from 7 (g).
        return singleWait && g < 30 && (g % 10 == 3 && own.contains(g - 2) || g % 10 == 7 && own.contains(g));
    }

    /** Won alone on the middle tile of a concealed chow. */
    public boolean isClosedWait(int winningTile, List<Integer> chows, List<Integer> tiles) {
        int g = code(winningTile);
        // A chow starting at g - 1 holds the winning tile in the middle. Honours and 1s never have
        // such a start.
        return singleWait && chows.subList(countChows(chowTiles), chows.size()).contains(g - 1);
    }

    /** Won alone on the pair's tile. */
    public boolean isSingleWait(boolean singleWait) {
        // This uses the field winningTile. With seven pairs every pair is in pairList, so any of
        // them matches.
        return singleWait && pairList.contains(code(winningTile));
    }

    public boolean isSelfDrawn(boolean selfDrawn) {
        return selfDrawn;
    }

    /** The gapped code of tile value + 1. */
    private static int code(int p) {
        // p 1-9 stay as they are; 10 becomes 11, 19 becomes 21 and 28 becomes 31. p 0 gives 0.
        return p + (p - 1) / 9;
    }

    /** The k-th (0-5) order of the three suits. */
    private static int[] suits(int k) {
        // k / 2 picks the first suit, and k % 2 picks whether the second is the next suit or the
        // one after. k 0-5 give all six orders; for example, k 3 gives {1, 0, 2}.
        int[] s = {k / 2, (k / 2 + 1 + k % 2) % 3, 0};
        s[2] = 3 - s[0] - s[1];
        return s;
    }

    /** Numbered tiles only, each of a number from lo to hi. */
    private static boolean numbersWithin(List<Integer> tiles, int lo, int hi) {
        for (int g : tiles) {
            if (g > 30 || g % 10 < lo || g % 10 > hi) {
                return false;
            }
        }
        return true;
    }

    /** Exactly n pungs of one number in different suits. */
    private boolean samePungs(List<Integer> pungs, int n) {
        int[] c = countTiles(pungs);
        for (int d = 1; d <= 9; d++) {
            // Exactly n, so for n 2, three such pungs fail.
            if (c[d] + c[d + 10] + c[d + 20] == n) {
                return true;
            }
        }
        return false;
    }

    /** Sets starting at d, d + 1 and d + 2 (d up to last), one per suit. */
    private static boolean shiftedAcrossSuits(List<Integer> sets, int last) {
        for (int k = 0; k < 6; k++) {
            int[] s = suits(k);
            for (int d = 1; d <= last; d++) {
                // Suit s[0] takes d, s[1] takes d + 1 and s[2] takes d + 2. Trying all six orders
                // lets any suit hold the lowest.
                if (sets.containsAll(Arrays.asList(s[0] * 10 + d, s[1] * 10 + d + 1, s[2] * 10 + d + 2))) {
                    return true;
                }
            }
        }
        return false;
    }
}
