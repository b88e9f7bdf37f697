/*
 * String keys for tollgate entry checks, rewards and results. All values but one match their
 * constant names. Most checks come as TeamPlayer and Self pairs. Reward keys are grouped by
 * tollgate, subtollgate, Exern and rank. These are compile-time constants, so their values are
 * inlined into any code that uses them, and that code must be rebuilt after a value changes.
 */
package com.d2.serv.game.CloneSceneModule.TollGateDefine;

public class TollGateErrDefine {
    /**
     * The TeamPlayer key and the Self key name the same condition for different members.
     */
    public final static String TollGateErr_TeamPlayerNotEntryCloneScene = "TollGateErr_TeamPlayerNotEntryCloneScene";

    public final static String TollGateErr_SelfNotEntryCloneScene = "TollGateErr_SelfNotEntryCloneScene";

    /**
     * Reward keys for the tollgate and for the subtollgate, each covering exp, money and item.
     */
    public final static String TollGate_TollGateRewardExp = "TollGate_TollGateRewardExp";

    public final static String TollGate_TollGateRewardMoney = "TollGate_TollGateRewardMoney";

    public final static String TollGate_TollGateRewardItem = "TollGate_TollGateRewardItem";

    public final static String TollGate_SubTollGateRewardExp = "TollGate_SubTollGateRewardExp";

    public final static String TollGate_SubTollGateRewardMoney = "TollGate_SubTollGateRewardMoney";

    public final static String TollGate_SubTollGateRewardItem = "TollGate_SubTollGateRewardItem";

    /**
     * The Exern keys cover only exp and money and have no item variant.
     */
    public final static String TollGate_ExernTollGateRewardExp = "TollGate_ExernTollGateRewardExp";

    public final static String TollGate_ExernTollGateRewardMoney = "TollGate_ExernTollGateRewardMoney";

    public final static String TollGate_ExernSubTollGateRewardExp = "TollGate_ExernSubTollGateRewardExp";

    public final static String TollGate_ExernSubTollGateRewardMoney = "TollGate_ExernSubTollGateRewardMoney";

    /**
     * Rank reward keys cover item, money and exp, matching the RewardItemRank, RewardMoneyRank and
     * RewardExpRank holders.
     */
    public final static String TollGate_RankRewardItem = "TollGate_RankRewardItem";

    public final static String TollGate_RankRewardMoney = "TollGate_RankRewardMoney";

    public final static String TollGate_RankRewardExp = "TollGate_RankRewardExp";

    /**
     * Lobby entry keys for exceeding the entry count, too little energy and too low a level.
     */
    public final static String TollGate_Err_EntryLobbyOverEntryMaxTimes = "TollGate_Err_EntryLobbyOverEntryMaxTimes";

    /**
     * Here the value leaves out the word TollGate that the constant name contains, so text
     * matching must use the value, not the name.
     */
    public final static String TollGate_Err_EntryLobbyTollGateRequirMinEnergy = "TollGate_Err_EntryLobbyRequirMinEnergy";

    public final static String TollGate_Err_EntryLobbyRequireLevel = "TollGate_Err_EntryLobbyRequireLevel";

    /**
     * Result keys for passing, losing and passing a subtollgate.
     */
    public final static String TollGate_PassSuccess="TollGate_PassSuccess";

    public final static String TollGate_LostSuccess = "TollGate_LostSuccess";

    public final static String TollGate_PassSubTollGateSuccess = "TollGate_PassSubTollGateSuccess";

    /**
     * NEC and weapon checks come in TeamPlayer and Self pairs, and the spellings differ slightly
     * between the pairs.
     */
    public final static String TollGate_TeamPlayerNECHP = "TollGate_TeamPlayerNECHP";

    public final static String TollGate_SelfNECHP = "TollGate_SelfNECHP";

    public final static String TollGate_TeamPlayerNECLevel = "TollGate_TeamPlayerNECLevel";

    public final static String TollGate_SelfNECLevel = "TollGate_SelfNECLevel";

    public final static String TollGate_TeamPlayerNOWeapon = "TollGate_TeamPlayerNOWeapon";

    public final static String TollGate_SelfNECNoWeapon = "TollGate_SelfNECNoWeapon";

    public final static String TollGate_TeamPlayerNoRequireItem = "TollGate_TeamPlayerNoRequireItem";

    public final static String TollGate_SelfNoRequireItem = "TollGate_SelfNoRequireItem";

    /**
     * Keys for the exchange flow: one for running out of items and one for asking the player to
     * confirm.
     */
    public final static String TollGate_ExchangeItemNotMore = "TollGate_ExchangeItemNotMore";

    public final static String TollGate_AskConfirmExchange = "TollGate_AskConfirmExchange";
}
