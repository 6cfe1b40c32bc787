/*
 * Turns a winning mahjong hand into a text list of the fan patterns it earns, each entry a name
 * followed by its fan value. describeFans first derives the concealed pungs from Hand's pung list
 * and its chow, pong and melded kong tiles, and writes them back into hand.concealedTiles. It then
 * asks Hand about each pattern in turn, from 88 fan down to 1. Flags from earlier, higher patterns
 * guard many later checks, so a pattern already implied is not listed again, which makes the order
 * of checks matter.
 */
package com.lemon.publish;

import com.lemon.play.majiang.MainUI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FanScorer {
    /**
     * P holds the hand's tiles. The result is plain string concatenation, and every entry except
     * 大四喜 starts with '#'. If only 七对 and 自摸 matched, the result would be "#七对 24番#自摸 1番".
     */
    public String describeFans(Hand hand, int[] P) {
        String result = "";
        int cardNum = P.length;
        // Arrays longer than 14 pass, but only their first 14 entries are copied into
        // fourteenCards below; a shorter array would overrun that copy, so it returns early.
        if (cardNum < 14) {
            return result;
        }

        // 0 marks an unused slot in hand.chowTiles. Every pung code equal to one of these chow
        // codes is dropped from the concealed list below.
        List<Integer> exposeCardList = new ArrayList<Integer>();
        for (int i = 0; i < hand.chowTiles.length; i++) {
            if (hand.chowTiles[i] != 0) {
                exposeCardList.add(hand.chowTiles[i]);
            }
        }

        // This 14-tile copy is used only by the 和绝张 check near the end.
        int[] fourteenCards = new int[14];
        for (int i = 0; i < 14; i++) {
            fourteenCards[i] = P[i];
        }

        List<Integer> concealedPungs = new ArrayList<Integer>();
        for (int i = 0; i < hand.pungList.size(); i++) {
            // Pung codes use tens for suits (11–19, 21–29, 31–37). Subtracting 1, 2 or 3 packs
            // them into one run, 10–34, before they are compared with the chow codes: 25 becomes
            // 23 and 31 becomes 28. Codes outside these ranges are kept unchanged.
            int code = hand.pungList.get(i);
            if (code >= 11 && code <= 19) {
                --code;
            }
            if (code >= 21 && code <= 29) {
                code -= 2;
            }
            if (code >= 31 && code <= 37) {
                code -= 3;
            }
            concealedPungs.add(code);
        }
        // removeAll drops every occurrence of a matching code, not just one per chow tile.
        concealedPungs.removeAll(exposeCardList);

        for (int i = 0; i < concealedPungs.size(); i++) {
            if (concealedPungs.get(i) == hand.winningTile && !hand.selfDrawn) {
                // A pung completed by a discard is exposed. Removes one matching winning tile per
                // hit; removal shifts the list, so the element after it is skipped by the index.
                concealedPungs.remove(Integer.valueOf(hand.winningTile));
            }
        }
        // Because the values are copied into the Hand's own array, describeFans changes the
        // caller's Hand state.
        for (int i = 0; i < concealedPungs.size(); i++) {
            // Writes over the front of concealedTiles without clearing later slots, so stale
            // values beyond concealedPungs.size() are still counted below.
            hand.concealedTiles[i] = concealedPungs.get(i);
        }
        // Builds the set of distinct nonzero concealed codes, minus any code that is also a melded
        // kong or a claimed pong. For example, concealedTiles {12, 12, 30, 0, …} with 30 in
        // pongTiles gives {12, 30} and then {12}, so concealedPungCount is 1.
        Set<Integer> concealedSetTiles = new HashSet<Integer>();
        for (int i = 0; i < hand.concealedTiles.length; i++) {
            if (hand.concealedTiles[i] != 0) {
                concealedSetTiles.add(hand.concealedTiles[i]);
            }
        }
        // -1, not 0, marks an empty slot in meldedKongTiles and pongTiles.
        for (int i = 0; i < hand.meldedKongTiles.length; i++) {
            if (hand.meldedKongTiles[i] != -1) {
                concealedSetTiles.remove(hand.meldedKongTiles[i]);

            }
        }
        for (int i = 0; i < hand.pongTiles.length; i++) {
            if (hand.pongTiles[i] != -1) {
                concealedSetTiles.remove(hand.pongTiles[i]);
            }
        }
        // Melded and concealed kongs are summed once here and shared by the 四杠子 and 三杠 checks.
        int kongCount = hand.countMeldedKongs(hand.meldedKongTiles)
                + hand.countConcealedKongs(hand.concealedKongTiles);//杠个数
        // This one number is shared by the 四暗刻, 三暗刻 and 双暗刻 checks.
        int concealedPungCount = concealedSetTiles.size();//去掉明坎剩余坎子个数，包括暗坎和刻子

        // Checks run from the highest fan to the lowest. Patterns whose result is read again later
        // are kept in named booleans; the rest are tested inline.
        boolean majong_dsiXi = hand.isBigFourWinds(P);//大四喜
        if (majong_dsiXi) {
            // This is the only entry without a leading '#'; when it is absent, the result starts
            // with '#'.
            result = result + "" + "大四喜 88番";
        }

        boolean majong_daSanYuan = hand.isBigThreeDragons(P);//大三元
        if (majong_daSanYuan) {
            result = result + "#大三元 88番";
        }

        boolean majong_lvYiSe = hand.isAllGreen(P);//绿一色
        if (majong_lvYiSe) {
            result = result + "#绿一色 88番";
        }
        boolean majong_jiuBaoLianDeng = hand.isNineGates(P);//九宝莲灯
        if (majong_jiuBaoLianDeng) {
            result = result + "#九宝莲灯 88番";
        }
        // Decided from kongCount alone rather than from the tiles in P.
        boolean majong_siGangZi = hand.isFourKongs(kongCount);
        if (majong_siGangZi) {
            result = result + "#四杠子 88番";
        }
        boolean majong_lianQiDui = hand.isSevenShiftedPairs(P);
        if (majong_lianQiDui) {
            result = result + "#连七对 88番";
        }
        // Checked on hand.handTiles instead of P, as are many of the later patterns.
        boolean majong_shisanyao = hand.isThirteenOrphans(hand.handTiles);
        if (majong_shisanyao) {
            result = result + "#十三幺 88番";
        }
        boolean majong_QingYaoJiu = hand.isAllTerminals(P);//清幺九
        if (majong_QingYaoJiu) {
            result = result + "#清幺九 64番";
        }
        boolean majong_XiaoSiXi = hand.isLittleFourWinds(hand.pungList, hand.pairList);//小四喜
        if (majong_XiaoSiXi) {
            result = result + "#小四喜 64番";
        }
        boolean majong_XiaoSanYuan = hand.isLittleThreeDragons(hand.pungList, hand.pairList);//小三元
        if (majong_XiaoSanYuan) {
            result = result + "#小三元 64番";
        }
        boolean majong_ziyise = hand.isAllHonors(P);//字一色
        if (majong_ziyise) {
            result = result + "#字一色 64番";
        }
        // Uses concealedPungCount, so a code that is also in pongTiles or meldedKongTiles does not
        // count here.
        boolean majong_siankezi = hand.isFourConcealedPungs(concealedPungCount);
        if (majong_siankezi) {
            result = result + "#四暗刻 64番";
        }
        boolean majong_yisesslh = hand.isPureTerminalChows(hand.chowList, hand.pairList);
        if (majong_yisesslh) {
            result = result + "#一色双龙会 64番";
        }
        //一色四同顺
        boolean majong_yisestts = hand.isQuadrupleChow(P);
        if (majong_yisestts) {
            result = result + "#一色四同顺 48番";
        }
        //一色四节高
        boolean majong_yisesjg = hand.isFourPureShiftedPungs(P);
        if (majong_yisesjg) {
            result = result + "#一色四节高 48番";
        }
        //一色四步高
        boolean majong_yisesbg = hand.isFourPureShiftedChows(hand.chowList);
        if (majong_yisesbg) {
            result = result + "#一色四步高 32番";
        }
        //三杠
        if (!majong_siGangZi) {
            boolean majong_sangang = hand.isThreeKongs(kongCount);
            if (majong_sangang) {
                result = result + "#三杠 32番";
            }
        }
        //混幺九
        boolean majong_hunyaojiu = hand.isAllTerminalsAndHonors(hand.pungList, hand.pairList);
        if (majong_hunyaojiu) {
            result = result + "#混幺九 32番";
        }
        //七对
        boolean majong_qidui = false;
        // 七对 is not tested when 连七对 or 一色双龙会 matched; its flag later also blocks 不求人 and 单钓将.
        if (!majong_lianQiDui && !majong_yisesslh) {
            majong_qidui = hand.isSevenPairs(P);
            if (majong_qidui) {
                result = result + "#七对 24番";
            }
        }
        //七星不靠
        boolean majong_qxbk = hand.isGreaterHonorsAndKnittedTiles(P);
        if (majong_qxbk) {
            result = result + "#七星不靠 24番";
        }
        //全双刻
        boolean majong_qsk = hand.isAllEvenPungs(hand.handTiles);
        if (majong_qsk) {
            result = result + "#全双刻 24番";
        }
        //清一色
        boolean majong_qys = false;
        // Its flag later keeps 无字 from being listed.
        if (!majong_jiuBaoLianDeng && !majong_lianQiDui && !majong_yisesslh) {
            majong_qys = hand.isFullFlush(hand.handTiles);
            if (majong_qys) {
                result = result + "#清一色 24番";
            }
        }

        // 一色三同顺 一色三节高
        List<Integer> tripleTiles = hand.collectTripleTiles(P);

        // Gathers the claimed pong codes, skipping the -1 empty slots, to compare with the triple
        // tiles.
        List<Integer> claimedPongs = new ArrayList<>();
        for (int i = 0; i < hand.pongTiles.length; i++) {
            if (hand.pongTiles[i] != -1) {
                claimedPongs.add(hand.pongTiles[i]);
            }
        }
        // tripleTiles keeps only triple tiles that are also claimed pungs; whether any remain
        // decides between the two 24-fan patterns, which share the same check.
        tripleTiles.retainAll(claimedPongs);

        // When the list is empty, no triple tile is a claimed pung and the hand is labelled 一色三同顺;
        // otherwise it is labelled 一色三节高. Either label is withheld if 一色四同顺 or 一色四节高 already
        // matched.
        if (tripleTiles.isEmpty()) {
            if (!majong_yisesjg && !majong_yisestts) {
                boolean yisesst = hand.isPureTripleSet(hand.handTiles);
                if (yisesst) {
                    result = result + "#一色三同顺 24番";
                }
            }
        } else {
            if (!majong_yisestts && !majong_yisesjg) {
                boolean yisesjg = hand.isPureTripleSet(hand.handTiles);
                if (yisesjg) {
                    result = result + "#一色三节高 24番";
                }
            }
        }

        //全大
        boolean majong_quanda = hand.isUpperTiles(hand.handTiles);
        if (majong_quanda) {
            result = result + "#全大 24番";
        }
        //全中
        boolean majong_quanzhong = hand.isMiddleTiles(hand.handTiles);
        if (majong_quanzhong) {
            result = result + "#全中 24番";
        }
        //全小
        boolean majong_quanxiao = hand.isLowerTiles(hand.handTiles);
        if (majong_quanxiao) {
            result = result + "#全小 24番";
        }
        //清龙
        boolean majong_qinglong = hand.isPureStraight(hand.chowList);
        if (majong_qinglong) {
            result = result + "#清龙 16番";
        }
        //三色双龙会
        boolean majong_ssslh = hand.isThreeSuitedTerminalChows(hand.chowList, hand.pairList);
        if (majong_ssslh) {
            result = result + "#三色双龙会 16番";
        }
        //一色三步高
        boolean majong_yisesanbg = hand.isPureShiftedChows(hand.chowList);
        if (majong_yisesanbg) {
            result = result + "#一色三步高 16番";
        }
        //全带五
        boolean majong_qdw = hand.isAllFives(hand.kongList, hand.pungList, hand.chowList, hand.pairList);
        if (majong_qdw) {
            result = result + "#全带五 16番";
        }
        //三同刻
        if (!majong_QingYaoJiu && hand.isTriplePung(hand.pungList)) {
            result = result + "#三同刻 16番";
        }
        //三暗刻
        boolean majong_sank = hand.isThreeConcealedPungs(concealedPungCount);
        if (majong_sank) {
            result = result + "#三暗刻 16番";
        }
        //全不靠
        boolean majong_qbk = hand.isLesserHonorsAndKnittedTiles(hand.handTiles);
        if (majong_qbk) {
            result = result + "#全不靠 12番";
        }
        //组合龙
        boolean majong_zhll = hand.isKnittedStraight(hand.handTiles);
        if (majong_zhll) {
            result = result + "#组合龙 12番";
        }
        //大于五
        boolean majong_dywu = hand.isUpperFour(hand.handTiles);
        if (majong_dywu) {
            result = result + "#大于五 12番";
        }
        //小于五
        boolean majong_xywu = hand.isLowerFour(hand.handTiles);
        if (majong_xywu) {
            result = result + "#小于五 12番";
        }
        //三风刻
        if (!majong_XiaoSiXi && !majong_dsiXi &&
                hand.isBigThreeWinds(hand.handTiles)) {
            result = result + "#三风刻 12番";
        }
        //花龙
        boolean majong_hualong = hand.isMixedStraight(hand.handTiles);
        if (majong_hualong) {
            result = result + "#花龙 8番";
        }
        //推不倒
        boolean majong_tbd = hand.isReversibleTiles(hand.handTiles);
        if (majong_tbd) {
            result = result + "#推不倒 8番";
        }
        //三色三同顺
        boolean majong_ssssts = hand.isMixedTripleChow(hand.chowList);
        if (majong_ssssts) {
            result = result + "#三色三同顺 8番";
        }
        //海底捞月
        boolean majong_hdly = hand.isLastTileDraw(hand.lastTileDrawn);
        if (majong_hdly) {
            result = result + "#海底捞月 8番";
        }
        // 杠上开花
        boolean majong_gskh = hand.isOutWithReplacementTile(hand.kongDrawn);
        if (majong_gskh) {
            result = result + "#杠上开花 8番";
        }
        //抢杠胡
        boolean majong_qglh = hand.isRobbingTheKong(hand.kongRobbed);
        if (majong_qglh) {
            result = result + "#抢杠胡 8番";
        }
        //三色三节高
        boolean majong_sssjg = hand.isMixedShiftedPungs(hand.pungList);
        if (majong_sssjg) {
            result = result + "#三色三节高 8番";
        }
        //碰碰和
        if (!majong_dsiXi && !majong_siGangZi && !majong_QingYaoJiu && !majong_ziyise
                && !majong_siankezi && !majong_yisesjg && !majong_hunyaojiu && !majong_qsk) {
            boolean majong_ppzh = hand.isAllPungs(hand.pungList, hand.kongList);
            if (majong_ppzh) {
                result = result + "#碰碰和 6番";
            }
        }
        //混一色
        if (!majong_lvYiSe) {
            boolean majong_hyise = hand.isHalfFlush(hand.handTiles);
            if (majong_hyise) {
                result = result + "#混一色 6番";
            }
        }
        //三色三步高
        boolean majong_sansesbg = hand.isMixedShiftedChows(hand.chowList);
        if (majong_sansesbg) {
            result = result + "#三色三步高 6番";
        }
        //五门齐
        if (!majong_shisanyao && !majong_qxbk && !majong_qbk) {
            boolean majong_wmq = hand.isAllTypes(hand.handTiles);
            if (majong_wmq) {
                result = result + "#五门齐 6番";
            }
        }
        //全求人
        boolean majong_qqr = hand.isMeldedHand(hand.claimState, hand.singleWait, hand.selfDrawn);
        if (majong_qqr) {
            result = result + "#全求人 6番";
        }
        //双暗杠
        boolean majong_sag = false;
        // 双暗杠 is only tested without 四杠子; its flag later blocks 双暗刻 and 暗杠.
        if (!majong_siGangZi) {
            majong_sag = hand.isTwoConcealedKongs(hand.countConcealedKongs(hand.concealedKongTiles));
            if (majong_sag) {
                result = result + "#双暗杠 6番";
            }
        }
        //双箭刻
        boolean majong_sjk = false;
        // Its flag later blocks the single 箭刻.
        if (!majong_daSanYuan && !majong_XiaoSanYuan) {
            majong_sjk = hand.isTwoDragonPungs(hand.pungList);
            if (majong_sjk) {
                result = result + "#双箭刻 6番";
            }
        }
        //全带幺
        if (!majong_shisanyao && !majong_QingYaoJiu && !majong_ziyise && !majong_hunyaojiu) {
            boolean majong_qdy = hand.isOutsideHand(hand.pungList, hand.chowList, hand.pairList);
            if (majong_qdy) {
                result = result + "#全带幺 4番";
            }
        }
        // These counts of melded kongs, claimed pongs and chows feed both 不求人 and 门前清.
        int meldedKongCount = hand.countMeldedKongs(hand.meldedKongTiles);
        int pungCount = hand.countPungs(hand.pongTiles);
        int chowCount = hand.countChows(hand.chowTiles);

        boolean bukeqiuren = false;
        // 不求人 is skipped for 七对; when it matches, 门前清 and 自摸 are not listed.
        if (!majong_qidui) {
            bukeqiuren = hand.isFullyConcealed(pungCount, chowCount,
                    meldedKongCount, hand.selfDrawn);
            if (bukeqiuren) {
                result = result + "#不求人 4番";
            }
        }
        //双明杠
        boolean majong_smh = false;
        // Its flag later blocks the single 明杠.
        if (!majong_siGangZi) {
            majong_smh = hand.isTwoMeldedKongs(hand.countMeldedKongs(hand.meldedKongTiles));
            if (majong_smh) {
                result = result + "#双明杠 4番";
            }
        }
        //和绝张
        if (!majong_qglh) {
            // Reads MainUI.instance.huHintList, so MainUI.instance must be non-null by the time
            // this line runs unless 抢杠胡 matched.
            boolean majong_hjq = hand.isLastTileOfKind(hand.winningTile, hand.currentPlayer, MainUI.instance.huHintList, fourteenCards);
            if (majong_hjq) {
                result = result + "#和绝张 4番";
            }
        }
        //箭刻
        boolean majong_jiank = false;
        if (!majong_daSanYuan && !majong_XiaoSanYuan && !majong_sjk) {
            majong_jiank = hand.isDragonPung(hand.pungList);
            if (majong_jiank) {
                result = result + "#箭刻 2番";
            }
        }
        //圈风刻
        if (!majong_dsiXi) {
            // Both wind pungs are tested whenever 大四喜 did not match.
            boolean majong_qfk = hand.isPrevalentWind(hand.pungList, hand.roundWind);
            if (majong_qfk) {
                result = result + "#圈风刻 2番";
            }
        }
        //门风刻
        if (!majong_dsiXi) {
            boolean majong_mfk = hand.isSeatWind(hand.pungList, hand.seatWind);
            if (majong_mfk) {
                result = result + "#门风刻 2番";
            }
        }
        //门前清
        boolean majong_mqq = false;

        // 门前清 is withheld for six higher concealed patterns and whenever 不求人 already matched.
        if (!majong_jiuBaoLianDeng && !majong_lianQiDui && !majong_shisanyao &&
                !majong_siankezi && !majong_qxbk && !majong_qbk && !bukeqiuren) {
            majong_mqq = hand.isConcealedHand(pungCount, chowCount,
                    meldedKongCount);
            if (majong_mqq) {
                result = result + "#门前清 2番";
            }
        }
        //平和
        boolean majong_ph = false;
        // Its flag later keeps 无字 from being listed.
        if (!majong_lianQiDui && !majong_yisesslh && !majong_ssslh) {
            majong_ph = hand.isAllChows(hand.chowList, hand.pairList);
            if (majong_ph) {
                result = result + "#平和 2番";
            }
        }
        //四归一
        if (!majong_yisestts) {
            boolean majong_sgy = hand.isTileHog(hand.handTiles);
            if (majong_sgy) {
                result = result + "#四归一 2番";
            }
        }
        //双同刻
        if (!majong_QingYaoJiu) {
            boolean majong_stk = hand.isDoublePung(hand.pungList);
            if (majong_stk) {
                result = result + "#双同刻 2番";
            }
        }
        //双暗刻
        if (!majong_sag) {
            // Reuses concealedPungCount and is skipped when 双暗杠 matched.
            boolean majong_sak = hand.isTwoConcealedPungs(concealedPungCount);//去掉明坎剩余坎子个数，包括暗坎和刻子
            if (majong_sak) {
                result = result + "#双暗刻 2番";
            }
        }
        //暗杠
        if (!majong_siGangZi && !majong_sag) {
            // 暗杠 is only tested when neither 四杠子 nor 双暗杠 matched.
            boolean majong_ag = hand.isConcealedKong(hand.countConcealedKongs(hand.concealedKongTiles));
            if (majong_ag) {
                result = result + "#暗杠 2番";
            }
        }
        //断幺
        if (!majong_qsk && !majong_quanzhong && !majong_qdw) {
            boolean majong_dy = hand.isAllSimples(hand.handTiles);
            if (majong_dy) {
                result = result + "#断幺 2番";
            }
        }
        //一般高
        if (!majong_lianQiDui && !majong_yisesslh && !majong_yisestts) {
            // 一般高 is skipped after 连七对, 一色双龙会 or 一色四同顺.
            boolean majong_ybg = hand.isPureDoubleChow(hand.chowList);
            if (majong_ybg) {
                result = result + "#一般高 1番";
            }
        }
        //喜相逢
        if (!majong_ssslh && !majong_ssssts) {
            boolean majong_xxf = hand.isMixedDoubleChow(hand.chowList);
            if (majong_xxf) {
                // The fan value is read from hand.mixedDoubleChowFan right after
                // isMixedDoubleChow, rather than being a fixed number.
                result = result + "#喜相逢 " + hand.mixedDoubleChowFan + "番";
            }
        }
        //连六
        if (!majong_lianQiDui && !majong_yisesbg && !majong_qinglong) {
            // 连六 is skipped after 连七对, 一色四步高 or 清龙.
            boolean majong_l6 = hand.isShortStraight(hand.chowList);
            if (majong_l6) {
                result = result + "#连六 1番";
            }
        }
        //老少副
        if (!majong_yisesslh && !majong_yisesbg && !majong_ssslh && !majong_qinglong) {
            boolean majong_lsf = hand.isTwoTerminalChows(hand.chowList);
            if (majong_lsf) {
                result = result + "#老少副 1番";
            }
        }
        //幺九刻
        if (!majong_dsiXi && !majong_daSanYuan && !majong_jiuBaoLianDeng &&
                !majong_QingYaoJiu && !majong_XiaoSiXi && !majong_ziyise &&
                !majong_hunyaojiu) {
            boolean majong_yjk = hand.isPungOfTerminalsOrHonors(hand.pungList, hand.kongList);
            if (majong_yjk) {
                // Like 喜相逢, the fan value is read from a Hand field, here hand.terminalPungFan,
                // after the check.
                result = result + "#幺九刻 " + hand.terminalPungFan + "番";
            }
        }
        //明杠
        if (!majong_siGangZi && !majong_smh) {
            boolean majong_mgang = hand.isMeldedKong(meldedKongCount);
            if (majong_mgang) {
                result = result + "#明杠 1番";
            }
        }
        //缺门
        if (!majong_dsiXi && !majong_lianQiDui && !majong_tbd) {
            // 缺门 is withheld for 大四喜, 连七对 and 推不倒.
            boolean majong_qm = hand.isOneVoidedSuit(hand.handTiles);
            if (majong_qm) {
                result = result + "#缺门 1番";
            }
        }
        //无字
        boolean majong_wz = hand.isNoHonors(hand.handTiles);
        if (!majong_lianQiDui && !majong_QingYaoJiu && !majong_yisesslh && !majong_qys
                && !majong_quanda && !majong_quanxiao && !majong_ssslh && !majong_dywu
                && !majong_xywu && !majong_ph && majong_wz) {
            result = result + "#无字 1番";
        }
        //边张
        boolean bianzhang = hand.isEdgeWait(hand.winningTile, hand.chowList, hand.handTiles);
        if (bianzhang) {
            result = result + "#边张 1番";
        }
        //坎张
        boolean kanzhang = hand.isClosedWait(hand.winningTile, hand.chowList, hand.handTiles);
        if (kanzhang) {
            result = result + "#坎张 1番";
        }
        //单钓将
        if (!majong_siGangZi && !majong_lianQiDui && !majong_qidui && !majong_qqr
                && !bianzhang && !kanzhang) {
            if (hand.isSingleWait(hand.singleWait)) {
                result = result + "#单钓将 1番";
            }
        }
        //自摸
        if (!majong_gskh && !bukeqiuren) {
            boolean majong_zm = hand.isSelfDrawn(hand.selfDrawn);
            if (majong_zm) {
                result = result + "#自摸 1番";
            }
        }

        // Returns the entries in check order, or an empty string when nothing matched.
        return result;
    }
}
