/*
 * Runs a direct trade between two players through an exchange box that each player owns. A request
 * and answer handshake, carried by custom messages, cross-links both boxes into each player's
 * views 10 (own box) and 11 (partner's box) and puts both players into state 5. The players then
 * stage items and amounts of two capital types, lock, and confirm. The second confirmation runs
 * ExchangeComplete, which checks capital and pack space on both sides before moving anything, then
 * resets the boxes and updates the stats records. Cancel, logoff and every failed check go through
 * ExchangeFail, which returns each box's items to its owner and clears the shared box properties.
 */
package com.d2.serv.game.CommerceModule;

import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IExchangeSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.ISingleGateSystem;
import com.d2.serv.game.Interface.IStateSystem;
import com.d2.serv.game.Interface.ITeamSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

// define exchange system module
public class ExchangeSystem implements IExchangeSystem {
    // members
    static IKernel m_Kernel = null;
    /**
     * Static callbacks have no instance, so they reach the private ExchangeComplete and
     * ExchangeFail through this reference, which Initialize sets.
     */
    static ExchangeSystem m_This = null;
    static IStateSystem m_StateSystem = null;
    static IAsynSystem m_AsynSystem = null;
    static ICapitalSystem m_CapitalSystem = null;
    static IContainerSystem m_ContainerSystem = null;
    static ITeamSystem m_TeamSystem = null;
    static IPackSystem m_PackSystem = null;
    static ISingleGateSystem m_SingleGateSystem = null;
    /**
     * Key stored in column 0 of the ExchgStat row that counts all completed exchanges. Trade types
     * use keys 0 to 2, so 3 stays distinct from them.
     */
    private static final int MAX_EXCHGSTAT_COL = 3;

    // initialize
    public boolean Initialize(IKernel pKernel) {
        // Every static field is filled here, so Initialize must run before ThreadInitialize, which
        // reads m_Kernel rather than its own argument, and before any registered handler fires.
        m_Kernel = pKernel;
        m_This = this;
        m_StateSystem = (IStateSystem) m_Kernel.FindModule("StateSystem");
        m_AsynSystem = (IAsynSystem) m_Kernel.FindModule("AsynSystem");
        m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
        m_ContainerSystem = (IContainerSystem) m_Kernel.FindModule("ContainerSystem");
        m_TeamSystem = (ITeamSystem) m_Kernel.FindModule("TeamSystem");
        m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
        m_SingleGateSystem = (ISingleGateSystem) m_Kernel.FindModule("SingleGateSystem");
        return true;
    }

    // initialize the thread
    public boolean ThreadInitialize(IKernel pKernel) {
        // Registers the player load and logoff hooks and custom messages 70 to 75. Each handler is
        // named by a string together with this class, so a handler renamed below no longer matches
        // its registration here.
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
        m_Kernel.AddCallBack("Player", "OnOffLine", 3, this.getClass(), "OnPlayerOffLine");
        m_Kernel.AddCustom(70, 3, this.getClass(), "OnCustomExchangeOK");
        m_Kernel.AddCustom(71, 3, this.getClass(), "OnCustomExchangeLock");
        m_Kernel.AddCustom(72, 3, this.getClass(), "OnCustomExchangeCancel");
        m_Kernel.AddCustom(73, 3, this.getClass(), "OnCustomExchangeMoney");
        m_Kernel.AddCustom(74, 3, this.getClass(), "OnCustomExchangeRequest");
        m_Kernel.AddCustom(75, 3, this.getClass(), "OnCustomExchangeAnswer");

        return true;
    }

    // on player load
    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
        // The box is created only when missing, so it is made once per player and reused for every
        // later trade. PlayerName is filled at creation, cleared by ExchangeComplete and
        // ExchangeFail, and refilled when an exchange opens.
        int boxindex = m_Kernel.FindBoxIndex(self, "ExchangeBox");

        if (boxindex == -1) {
            FIXEDNESSID exchangebox = m_Kernel.CreateBox(self, "ExchangeBox", "ExchangeBox", 100);

            m_Kernel.SetString(exchangebox, PropertyIndex.PlayerName, m_Kernel.QueryString(self, PropertyIndex.Name));
        }
        return 1;
    }

    // on player off line
    public static int OnPlayerOffLine(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
        m_Kernel.GetViewBox(self, 10);

        // The partner is found through the PlayerID stored on the partner's box in view 11, and
        // must be read before ExchangeFail clears it.
        FIXEDNESSID targetbox = m_Kernel.GetViewBox(self, 11);
        FIXEDNESSID target = m_Kernel.QueryObject(targetbox, PropertyIndex.PlayerID);

        VarList argtemp = new VarList();
        m_Kernel.SysInfo(target, 2, "FeedBack_Common_038", argtemp);

        // Returns both players' staged items and closes the exchange for both, so the partner is
        // not left inside a trade whose other side has gone.
        m_This.ExchangeFail(self);
        return 1;
    }

    // on custom exchange ok
    public static int OnCustomExchangeOK(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
        // Both views exist only after an accepted answer; without them the message is ignored.
        if (!m_Kernel.FindView(self, 10)) {
            return 1;
        }

        if (!m_Kernel.FindView(self, 11)) {
            return 1;
        }

        FIXEDNESSID selfbox = m_Kernel.GetViewBox(self, 10);
        FIXEDNESSID targetbox = m_Kernel.GetViewBox(self, 11);
        FIXEDNESSID target = m_Kernel.QueryObject(targetbox, PropertyIndex.PlayerID);
        // Confirming needs both boxes locked and this player not yet confirmed, so a repeated
        // confirm does nothing.
        int selflock = m_Kernel.QueryInt(selfbox, PropertyIndex.IsLock);

        if (selflock == 0) {
            return 1;
        }

        int targetlock = m_Kernel.QueryInt(targetbox, PropertyIndex.IsLock);

        if (targetlock == 0) {
            return 1;
        }

        int selfok = m_Kernel.QueryInt(selfbox, PropertyIndex.IsOK);

        if (selfok == 1) {
            return 1;
        }

        int targetok = m_Kernel.QueryInt(targetbox, PropertyIndex.IsOK);

        // The first player to confirm only records IsOK and tells the partner; the second, finding
        // the partner's IsOK already 1, runs the transfer. Example: A confirms while B is at 0, so
        // A's IsOK becomes 1; B then confirms and ExchangeComplete runs with B as self.
        if (targetok == 0) {
            m_Kernel.SetInt(selfbox, PropertyIndex.IsOK, 1);
            m_Kernel.SysInfo(target, 1, "FeedBack_Common_086", null);
            return 1;
        }

        m_This.ExchangeComplete(self);
        return 1;
    }

    // on custom exchange lock
    public static int OnCustomExchangeLock(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
        if (!m_Kernel.FindView(self, 10)) {
            return 1;
        }

        if (!m_Kernel.FindView(self, 11)) {
            return 1;
        }

        FIXEDNESSID selfbox = m_Kernel.GetViewBox(self, 10);
        FIXEDNESSID targetbox = m_Kernel.GetViewBox(self, 11);
        FIXEDNESSID target = m_Kernel.QueryObject(targetbox, PropertyIndex.PlayerID);

        // Once a player has confirmed, that player can no longer toggle the lock.
        int selfok = m_Kernel.QueryInt(selfbox, PropertyIndex.IsOK);

        if (selfok == 1) {
            return 1;
        }

        int selflock = m_Kernel.QueryInt(selfbox, PropertyIndex.IsLock);
        int targetlock = m_Kernel.QueryInt(targetbox, PropertyIndex.IsLock);
        int targetok = m_Kernel.QueryInt(targetbox, PropertyIndex.IsOK);

        // Unlocking while the partner has already confirmed also withdraws that confirmation, so
        // the partner must confirm again after the contents can change.
        if ((targetok == 1) && (selflock == 1)) {
            m_Kernel.SetInt(targetbox, PropertyIndex.IsOK, 0);
            m_Kernel.SetInt(selfbox, PropertyIndex.IsLock, 0);
            return 1;
        }

        // Messages go out only when this player is locking: to the partner alone if neither side
        // was locked, and to both if the partner was already locked, which means both are now
        // locked.
        if ((selflock == 0) && (targetlock == 0)) {
            m_Kernel.SysInfo(target, 1, "FeedBack_Common_085", null);
        } else if ((selflock == 0) && (targetlock == 1)) {
            m_Kernel.SysInfo(target, 1, "FeedBack_Common_087", null);

            m_Kernel.SysInfo(self, 1, "FeedBack_Common_087", null);
        }

        // Toggles the lock, so 0 becomes 1 and 1 becomes 0. Example: with selflock 1 and the
        // partner not confirmed, the earlier check is skipped and this unlocks.
        int lock = selflock == 0 ? 1 : 0;

        m_Kernel.SetInt(selfbox, PropertyIndex.IsLock, lock);
        return 1;
    }

    // on custom exchange cancel
    public static int OnCustomExchangeCancel(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
        // Both views are required; without them there is no partner to notify.
        if (!m_Kernel.FindView(self, 10) || !m_Kernel.FindView(self, 11)) {
            return 1;
        }

        m_Kernel.GetViewBox(self, 10);

        FIXEDNESSID targetbox = m_Kernel.GetViewBox(self, 11);
        FIXEDNESSID target = m_Kernel.QueryObject(targetbox, PropertyIndex.PlayerID);

        VarList argtemp = new VarList();
        // Both players get feedback before ExchangeFail clears the links between the boxes.
        m_Kernel.SysInfo(self, 2, "FeedBack_Common_039", argtemp);

        VarList argtemp1 = new VarList();
        m_Kernel.SysInfo(target, 2, "FeedBack_Common_040", argtemp1);
        m_This.ExchangeFail(self);
        return 1;
    }

    // on custom exchange money
    public static int OnCustomExchangeMoney(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
        // args carries the capital type at index 0 and the amount at index 1.
        int type = args.IntValue(0);
        int value = args.IntValue(1);

        if (!m_Kernel.FindView(self, 10)) {
            return 1;
        }

        if (!m_Kernel.FindView(self, 11)) {
            return 1;
        }

        FIXEDNESSID selfbox = m_Kernel.GetViewBox(self, 10);
        m_Kernel.GetViewBox(self, 11);

        // Staged amounts are frozen once this player locks.
        if (m_Kernel.QueryInt(selfbox, PropertyIndex.IsLock) == 1) {
            return 1;
        }

        // Only capital types 0 and 2 can be staged, matching the ExchangeCapital0 and
        // ExchangeCapital2 box properties.
        if ((type != 0) && (type != 2)) {
            return 1;
        }

        if (value < 0) {
            return 1;
        }

        // The amount is clamped to what the player holds now. Example: asking for 500 while
        // holding 300 stores 300. Nothing is deducted here; capital moves only in
        // ExchangeComplete, which checks the amounts again.
        int selfmoney = m_CapitalSystem.GetPlayerCapital(self, type);

        if (selfmoney < value) {
            value = selfmoney;
        }

        if (type == 0) {
            m_Kernel.SetInt(selfbox, PropertyIndex.ExchangeCapital0, value);
        } else {
            m_Kernel.SetInt(selfbox, PropertyIndex.ExchangeCapital2, value);
        }

        return 1;
    }

    // on custom exchange request
    public static int OnCustomExchangeRequest(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
        VarList argtemp = null;

        // The requester's checks run first, then the target's. Each failure sends the requester a
        // feedback message or a message box and stops.
        int selfLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);

        if (selfLevel < 20) {
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_082", null);
            return 1;
        }

        if (!m_StateSystem.CanChangeState(self, 5)) {
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_027", null);
            return 1;
        }

        if (m_SingleGateSystem.IsInSingleGate(self)) {
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "SingleGate_240", null, null);
            return 1;
        }

        String targerName = args.StringValue(0);

        // An empty target name is ignored without feedback.
        if (targerName.length() <= 0) {
            return 1;
        }

        FIXEDNESSID target = m_Kernel.GetPlayer(targerName);

        if (!m_Kernel.Exists(target)) {
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_026", null);
            return 1;
        }

        int tLevel = m_Kernel.QueryInt(target, PropertyIndex.Level);

        if (tLevel < 20) {
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_083", null);
            return 1;
        }

        if (m_TeamSystem.IsInTeam(self)) {
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_080", null);
            return 1;
        }

        if (m_TeamSystem.IsInTeam(target)) {
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_078", null);
            return 1;
        }

        if (!m_StateSystem.CanChangeState(target, 5)) {
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_027", null);
            return 1;
        }

        if (m_SingleGateSystem.IsInSingleGate(target)) {
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "SingleGate_241", null, null);
            return 1;
        }

        // The target receives custom message 7 carrying the requester's name, and the requester
        // gets a notice naming the target. OnCustomExchangeAnswer looks up the requester by the
        // name it receives at index 0.
        argtemp = new VarList();
        argtemp.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));

        VarList argS = new VarList();
        argS.AddString(targerName);

        m_Kernel.SysInfo(self, 1, "FeedBack_Common_089", argS);

        m_Kernel.Custom(target, 7, argtemp);

        return 1;
    }

    // on custom exchange answer
    public static int OnCustomExchangeAnswer(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
        // self is the answering player. The requester's name comes at index 0 and the answer at
        // index 1. A value of 2 declines; any other value goes on to open the exchange once the
        // checks pass.
        VarList argtemp = null;

        String requestName = args.StringValue(0);

        if (requestName.length() <= 0) {
            return 1;
        }

        FIXEDNESSID request = m_Kernel.GetPlayer(requestName);

        int permit = args.IntValue(1);

        // If the requester is gone, in a team or unable to change state, the answer cannot be
        // used. The answerer gets feedback only when the answer was 1.
        if (!m_Kernel.Exists(request) || m_TeamSystem.IsInTeam(request)) {
            if (permit == 1) {
                argtemp = new VarList();

                m_Kernel.SysInfo(self, 1, "FeedBack_Common_025", argtemp);
            }

            return 1;
        }

        if (!m_StateSystem.CanChangeState(request, 5)) {
            if (permit == 1) {
                argtemp = new VarList();

                m_Kernel.SysInfo(self, 1, "FeedBack_Common_025", argtemp);
            }

            return 1;
        }

        if (m_SingleGateSystem.IsInSingleGate(self)) {
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "SingleGate_240", null, null);
            return 1;
        }

        // A decline notifies the requester and changes nothing else.
        if (permit == 2) {
            argtemp = new VarList();

            argtemp.AddString(m_Kernel.QueryString(request, PropertyIndex.Name));

            m_Kernel.SysInfo(request, 1, "FeedBack_Common_024", argtemp);
            return 1;
        }

        // Refuses if the answerer cannot enter state 5 or if either player already has view 10
        // open, which means that player is already in an exchange.
        if (!m_StateSystem.CanChangeState(self, 5) || m_Kernel.FindView(self, 10) || m_Kernel.FindView(request, 10)) {
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_027", null);
            return 1;
        }

        // Both players need the box made at load. A missing box stops the handshake before any
        // view or state changes.
        int irequestbox = m_Kernel.FindBoxIndex(request, "ExchangeBox");

        if (irequestbox == -1) {
            return 1;
        }

        int itargetbox = m_Kernel.FindBoxIndex(self, "ExchangeBox");

        if (itargetbox == -1) {
            return -1;
        }

        m_Kernel.SysInfo(request, 1, "FeedBack_Common_084", null);
        m_Kernel.SysInfo(self, 1, "FeedBack_Common_084", null);

        FIXEDNESSID requestbox = m_Kernel.GetBox(request, irequestbox);
        FIXEDNESSID targetbox = m_Kernel.GetBox(self, itargetbox);

        // Each box records its own owner, so either player can find the partner by reading the box
        // in view 11.
        m_Kernel.SetObject(requestbox, PropertyIndex.PlayerID, request);
        m_Kernel.SetObject(targetbox, PropertyIndex.PlayerID, self);
        m_Kernel.SetString(requestbox, PropertyIndex.PlayerName, m_Kernel.QueryString(request, PropertyIndex.Name));
        m_Kernel.SetString(targetbox, PropertyIndex.PlayerName, m_Kernel.QueryString(self, PropertyIndex.Name));

        // The views are crossed: each player sees its own box as 10 and the other's box as 11, and
        // every later handler relies on this layout.
        m_Kernel.AddView(self, targetbox, 10);
        m_Kernel.AddView(self, requestbox, 11);
        m_Kernel.AddView(request, requestbox, 10);
        m_Kernel.AddView(request, targetbox, 11);

        // Both players enter state 5 only after the views are in place.
        m_StateSystem.ChangeState(self, 5);

        m_StateSystem.ChangeState(request, 5);

        return 1;
    }

    // on exchange complete
    private void ExchangeComplete(FIXEDNESSID self) {
        // self is the player whose confirmation finished the handshake; target is read through the
        // partner box's PlayerID.
        FIXEDNESSID selfbox = m_Kernel.GetViewBox(self, 10);
        FIXEDNESSID targetbox = m_Kernel.GetViewBox(self, 11);
        FIXEDNESSID target = m_Kernel.QueryObject(targetbox, PropertyIndex.PlayerID);

        int selfECapital0 = m_Kernel.QueryInt(selfbox, PropertyIndex.ExchangeCapital0);
        int selfECapital2 = m_Kernel.QueryInt(selfbox, PropertyIndex.ExchangeCapital2);

        int targetECapital0 = m_Kernel.QueryInt(targetbox, PropertyIndex.ExchangeCapital0);
        int targetECapital2 = m_Kernel.QueryInt(targetbox, PropertyIndex.ExchangeCapital2);

        // Every non-zero staged amount is checked before anything changes, payers first and then
        // receivers. A CanDecCapital or CanIncCapital result below the amount fails the whole
        // exchange. Example: self staged 1000 of type 0 but CanDecCapital returns 800, so the
        // trade fails here and nothing has moved.
        if ((selfECapital0 != 0) && (m_CapitalSystem.CanDecCapital(self, 0, selfECapital0, 6) < selfECapital0)) {
            VarList argtemp = new VarList();
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_028", argtemp);

            VarList argtemp1 = new VarList();
            m_Kernel.SysInfo(target, 1, "FeedBack_Common_029", argtemp1);
            m_This.ExchangeFail(self);
            return;
        }

        if ((selfECapital2 != 0) && (m_CapitalSystem.CanDecCapital(self, 2, selfECapital2, 6) < selfECapital2)) {
            VarList argtemp = new VarList();
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_030", argtemp);

            VarList argtemp1 = new VarList();
            m_Kernel.SysInfo(target, 1, "FeedBack_Common_031", argtemp1);
            m_This.ExchangeFail(self);
            return;
        }

        // Same payer checks for the partner, with the two feedback keys swapped so each player
        // gets the message for its own side.
        if ((targetECapital0 != 0) && (m_CapitalSystem.CanDecCapital(target, 0, targetECapital0, 6) < targetECapital0)) {
            VarList argtemp = new VarList();
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_029", argtemp);

            VarList argtemp1 = new VarList();
            m_Kernel.SysInfo(target, 1, "FeedBack_Common_028", argtemp1);
            m_This.ExchangeFail(self);
            return;
        }

        if ((targetECapital2 != 0) && (m_CapitalSystem.CanDecCapital(target, 2, targetECapital2, 6) < targetECapital2)) {
            VarList argtemp = new VarList();
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_031", argtemp);

            VarList argtemp1 = new VarList();
            m_Kernel.SysInfo(target, 1, "FeedBack_Common_030", argtemp1);
            m_This.ExchangeFail(self);
            return;
        }

        // Receivers are checked next: self must be able to take the partner's amounts, and the
        // partner must be able to take self's.
        if ((targetECapital0 != 0) && (m_CapitalSystem.CanIncCapital(self, 0, targetECapital0, 6) < targetECapital0)) {
            VarList argtemp = new VarList();
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_032", argtemp);

            VarList argtemp1 = new VarList();
            m_Kernel.SysInfo(target, 1, "FeedBack_Common_033", argtemp1);
            m_This.ExchangeFail(self);
            return;
        }

        if ((targetECapital2 != 0) && (m_CapitalSystem.CanIncCapital(self, 2, targetECapital2, 6) < targetECapital2)) {
            VarList argtemp = new VarList();
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_034", argtemp);

            VarList argtemp1 = new VarList();
            m_Kernel.SysInfo(target, 1, "FeedBack_Common_035", argtemp1);
            m_This.ExchangeFail(self);
            return;
        }

        if ((selfECapital0 != 0) && (m_CapitalSystem.CanIncCapital(target, 0, selfECapital0, 6) < selfECapital0)) {
            VarList argtemp = new VarList();
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_033", argtemp);

            VarList argtemp1 = new VarList();
            m_Kernel.SysInfo(target, 1, "FeedBack_Common_032", argtemp1);
            m_This.ExchangeFail(self);
            return;
        }

        if ((selfECapital2 != 0) && (m_CapitalSystem.CanIncCapital(target, 2, selfECapital2, 6) < selfECapital2)) {
            VarList argtemp = new VarList();
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_035", argtemp);

            VarList argtemp1 = new VarList();
            m_Kernel.SysInfo(target, 1, "FeedBack_Common_034", argtemp1);
            m_This.ExchangeFail(self);
            return;
        }

        // Collects the partner's items, which go to self, and builds a log entry of
        // config,uid,fold count per item, ended by a semicolon. Example: two items give
        // "cfgA,u1,3;cfgB,u2,1;".
        String targetItems = "";
        VarList posT = m_Kernel.GetBoxItemPos(targetbox);
        int i = 0;
        ArrayList<FIXEDNESSID> alist = new ArrayList<FIXEDNESSID>();

        for (i = 0; i < posT.Size(); i++) {
            FIXEDNESSID item = m_Kernel.GetBoxItem(targetbox, posT.IntValue(i));

            alist.add(item);
            targetItems += m_Kernel.GetConfig(item);
            targetItems += ",";
            targetItems += m_Kernel.GetUID(item);
            targetItems += ",";
            targetItems += m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum);
            targetItems += ";";
        }

        // self's pack must take all of the partner's items; an empty box skips the check.
        if ((alist.size() > 0) && !m_PackSystem.CheckPackPlaceItems(self, alist)) {
            VarList argtemp = new VarList();
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_036", argtemp);

            VarList argtemp1 = new VarList();
            m_Kernel.SysInfo(target, 1, "FeedBack_Common_037", argtemp1);
            m_This.ExchangeFail(self);
            return;
        }

        String selfItems = "";
        VarList posS = m_Kernel.GetBoxItemPos(selfbox);
        ArrayList<FIXEDNESSID> alistT = new ArrayList<FIXEDNESSID>();

        for (i = 0; i < posS.Size(); i++) {
            FIXEDNESSID item = m_Kernel.GetBoxItem(selfbox, posS.IntValue(i));

            alistT.add(item);

            selfItems += m_Kernel.GetConfig(item);
            selfItems += ",";
            selfItems += m_Kernel.GetUID(item);
            selfItems += ",";
            selfItems += m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum);
            selfItems += ";";
        }

        // The partner's pack must take all of self's items, again skipped when the box is empty.
        if ((alistT.size() > 0) && !m_PackSystem.CheckPackPlaceItems(target, alistT)) {
            VarList argtemp = new VarList();
            m_Kernel.SysInfo(self, 1, "FeedBack_Common_037", argtemp);

            VarList argtemp1 = new VarList();
            m_Kernel.SysInfo(target, 1, "FeedBack_Common_036", argtemp1);
            m_This.ExchangeFail(self);
            return;
        }

        // Reached only after every check has passed. Items are placed first, then each capital
        // amount is taken from its payer and given to its receiver.
        m_PackSystem.AutoPlacePackItems(self, alist);
        m_PackSystem.AutoPlacePackItems(target, alistT);

        m_CapitalSystem.DecCapital(self, 0, selfECapital0, 6, "");
        m_CapitalSystem.DecCapital(self, 2, selfECapital2, 6, "");

        m_CapitalSystem.IncCapital(target, 0, selfECapital0, 6, "");
        m_CapitalSystem.IncCapital(target, 2, selfECapital2, 6, "");

        m_CapitalSystem.DecCapital(target, 0, targetECapital0, 6, "");
        m_CapitalSystem.DecCapital(target, 2, targetECapital2, 6, "");

        m_CapitalSystem.IncCapital(self, 0, targetECapital0, 6, "");
        m_CapitalSystem.IncCapital(self, 2, targetECapital2, 6, "");

        // Resets both boxes the same way ExchangeFail does, so neither box carries staged amounts,
        // lock, confirmation or owner link into the next trade.
        m_Kernel.SetInt(selfbox, PropertyIndex.ExchangeCapital0, 0);
        m_Kernel.SetInt(selfbox, PropertyIndex.ExchangeCapital2, 0);
        m_Kernel.SetInt(selfbox, PropertyIndex.IsLock, 0);
        m_Kernel.SetInt(selfbox, PropertyIndex.IsOK, 0);
        m_Kernel.SetString(selfbox, PropertyIndex.PlayerName, "");

        m_Kernel.SetObject(selfbox, PropertyIndex.PlayerID, FIXEDNESSID_INIT.FIXEDNESSID_INIT());

        m_Kernel.SetInt(targetbox, PropertyIndex.ExchangeCapital0, 0);
        m_Kernel.SetInt(targetbox, PropertyIndex.ExchangeCapital2, 0);
        m_Kernel.SetInt(targetbox, PropertyIndex.IsLock, 0);
        m_Kernel.SetInt(targetbox, PropertyIndex.IsOK, 0);
        m_Kernel.SetString(targetbox, PropertyIndex.PlayerName, "");

        m_Kernel.SetObject(targetbox, PropertyIndex.PlayerID, FIXEDNESSID_INIT.FIXEDNESSID_INIT());

        // Removing both views and returning both players to state 0 ends the exchange for both.
        m_Kernel.RemoveView(self, 10);
        m_Kernel.RemoveView(self, 11);
        m_Kernel.RemoveView(target, 10);
        m_Kernel.RemoveView(target, 11);

        m_StateSystem.ChangeState(self, 0);
        m_StateSystem.ChangeState(target, 0);

        m_Kernel.SysInfo(target, 1, "FeedBack_Common_088", null);
        m_Kernel.SysInfo(self, 1, "FeedBack_Common_088", null);

        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
        String targetName = m_Kernel.QueryString(target, PropertyIndex.Name);

        // The log notes mirror each other: self's incoming items and money are the partner's
        // outgoing ones. Money is written as type|amount for types 0 and 2. Example: the partner
        // staged 100 of type 0 and none of type 2, so self's note reads "Inc money: 0|100,2|0".
        String selfNote = "In items: " + targetItems + "; Out Items: " + selfItems + "; Inc money: " + "0|"
                + targetECapital0 + "," + 2 + "|" + targetECapital2 + "; Dec money: "
                + "0|" + selfECapital0 + "," + 2 + "|" + selfECapital2 + ";";

        String targetNote = "In items: " + selfItems + "; Out Items: " + targetItems + "; Inc money: " + "0|"
                + selfECapital0 + "," + 2 + "|" + selfECapital2 + "; Dec money: "
                + "0|" + targetECapital0 + "," + 2 + "|" + targetECapital2 + ";";

        m_Kernel.SavePlayerLog(self, 103, targetName, "", "", "", "", selfNote);
        m_Kernel.SavePlayerLog(target, 103, selfName, "", "", "", "", targetNote);

        // ExchgTime holds the day value of each player's last exchange. A different value marks
        // the first exchange that day, which is added to vars as 1 and then stored.
        int zeroTime = LogicTool.GetTaday(m_Kernel);

        VarList vars = new VarList();
        vars.AddString(selfName);
        vars.AddString(targetName);

        if (m_Kernel.QueryInt(self, PropertyIndex.ExchgTime) != zeroTime) {
            vars.AddInt(1);
            m_Kernel.SetInt(self, PropertyIndex.ExchgTime, zeroTime);
        } else {
            vars.AddInt(0);
        }

        if (m_Kernel.QueryInt(target, PropertyIndex.ExchgTime) != zeroTime) {
            vars.AddInt(1);
            m_Kernel.SetInt(target, PropertyIndex.ExchgTime, zeroTime);
        } else {
            vars.AddInt(0);
        }

        // ExchgStat rows are keyed by column 0 and keep a count in column 2. The row keyed 3 is
        // the running total: the first exchange adds the row (3, 0, 1), and later ones add 1 to
        // column 2. Example: a count of 4 becomes 5, and 5 is appended to vars.
        int row = m_Kernel.FindRecordInt(self, RecordIndex.ExchgStat, 0, MAX_EXCHGSTAT_COL);

        if (row == -1) {
            VarList v = new VarList();
            v.AddInt(MAX_EXCHGSTAT_COL);
            v.AddInt(0);
            v.AddInt(1);
            m_Kernel.AddRecordRows(self, RecordIndex.ExchgStat, -1, v);
            vars.AddInt(1);
        } else {
            int cnt = m_Kernel.QueryRecordInt(self, RecordIndex.ExchgStat, row, 2);
            m_Kernel.SetRecordInt(self, RecordIndex.ExchgStat, row, 2, cnt + 1);
            vars.AddInt(cnt + 1);
        }

        // Same total update for the partner.
        row = m_Kernel.FindRecordInt(target, RecordIndex.ExchgStat, 0, MAX_EXCHGSTAT_COL);

        if (row == -1) {
            VarList v = new VarList();
            v.AddInt(MAX_EXCHGSTAT_COL);
            v.AddInt(0);
            v.AddInt(1);
            m_Kernel.AddRecordRows(target, RecordIndex.ExchgStat, -1, v);
            vars.AddInt(1);
        } else {
            int cnt = m_Kernel.QueryRecordInt(target, RecordIndex.ExchgStat, row, 2);
            m_Kernel.SetRecordInt(target, RecordIndex.ExchgStat, row, 2, cnt + 1);
            vars.AddInt(cnt + 1);
        }

        // Trade type: no money with an empty side is 2, no money with items both ways is 0, and
        // money with items both ways is 1. Money with items on at most one side leaves -1 and
        // skips the per-type rows. Example: no money, the partner gave 2 items and self gave none,
        // so the type is 2.
        int type = -1;

        if ((targetECapital0 == 0) && (targetECapital2 == 0) && (selfECapital0 == 0) && (selfECapital2 == 0)) {
            if ((posT.Size() == 0) || (posS.Size() == 0)) {
                type = 2;
            } else {
                type = 0;
            }
        } else {
            if ((posT.Size() > 0) && (posS.Size() > 0)) {
                type = 1;
            }
        }

        vars.AddInt(type);

        if (type > -1) {
            // A per-type row stores the day value in column 1 when it is first created, and its
            // count is kept in column 2 like the total row.
            row = m_Kernel.FindRecordInt(self, RecordIndex.ExchgStat, 0, type);

            if (row == -1) {
                VarList v = new VarList();
                v.AddInt(type);
                v.AddInt(zeroTime);
                v.AddInt(1);
                m_Kernel.AddRecordRows(self, RecordIndex.ExchgStat, -1, v);
                vars.AddInt(1);
            } else {
                int cnt = m_Kernel.QueryRecordInt(self, RecordIndex.ExchgStat, row, 2);
                m_Kernel.SetRecordInt(self, RecordIndex.ExchgStat, row, 2, cnt + 1);
                vars.AddInt(cnt + 1);
            }

            row = m_Kernel.FindRecordInt(target, RecordIndex.ExchgStat, 0, type);

            if (row == -1) {
                VarList v = new VarList();
                v.AddInt(type);
                v.AddInt(zeroTime);
                v.AddInt(1);
                m_Kernel.AddRecordRows(target, RecordIndex.ExchgStat, -1, v);
                vars.AddInt(1);
            } else {
                int cnt = m_Kernel.QueryRecordInt(target, RecordIndex.ExchgStat, row, 2);
                m_Kernel.SetRecordInt(target, RecordIndex.ExchgStat, row, 2, cnt + 1);
                vars.AddInt(cnt + 1);
            }
        }
    }

    // on exchange fail
    private void ExchangeFail(FIXEDNESSID self) {
        // target must be read here, before its box's PlayerID is cleared below, or the partner
        // could no longer be found.
        FIXEDNESSID selfbox = m_Kernel.GetViewBox(self, 10);
        FIXEDNESSID targetbox = m_Kernel.GetViewBox(self, 11);
        FIXEDNESSID target = m_Kernel.QueryObject(targetbox, PropertyIndex.PlayerID);

        // Each box's items go back to its owner: the partner's box to the partner, then self's box
        // to self.
        VarList posT = m_Kernel.GetBoxItemPos(targetbox);
        int i = 0;
        ArrayList<FIXEDNESSID> alistT = new ArrayList<FIXEDNESSID>();
        for (i = 0; i < posT.Size(); i++) {
            FIXEDNESSID item = m_Kernel.GetBoxItem(targetbox, posT.IntValue(i));

            alistT.add(item);
        }

        m_PackSystem.AutoPlacePackItems(target, alistT);

        VarList posS = m_Kernel.GetBoxItemPos(selfbox);
        ArrayList<FIXEDNESSID> alist = new ArrayList<FIXEDNESSID>();

        for (i = 0; i < posS.Size(); i++) {
            FIXEDNESSID item = m_Kernel.GetBoxItem(selfbox, posS.IntValue(i));

            alist.add(item);
        }

        m_PackSystem.AutoPlacePackItems(self, alist);

        // Clears staged capital, lock, confirmation, name and owner link on both boxes, so the
        // next exchange starts from zero.
        m_Kernel.SetInt(selfbox, PropertyIndex.ExchangeCapital0, 0);
        m_Kernel.SetInt(selfbox, PropertyIndex.ExchangeCapital2, 0);
        m_Kernel.SetInt(selfbox, PropertyIndex.IsLock, 0);
        m_Kernel.SetInt(selfbox, PropertyIndex.IsOK, 0);
        m_Kernel.SetString(selfbox, PropertyIndex.PlayerName, "");

        m_Kernel.SetObject(selfbox, PropertyIndex.PlayerID, FIXEDNESSID_INIT.FIXEDNESSID_INIT());

        m_Kernel.SetInt(targetbox, PropertyIndex.ExchangeCapital0, 0);
        m_Kernel.SetInt(targetbox, PropertyIndex.ExchangeCapital2, 0);
        m_Kernel.SetInt(targetbox, PropertyIndex.IsLock, 0);
        m_Kernel.SetInt(targetbox, PropertyIndex.IsOK, 0);
        m_Kernel.SetString(targetbox, PropertyIndex.PlayerName, "");

        m_Kernel.SetObject(targetbox, PropertyIndex.PlayerID, FIXEDNESSID_INIT.FIXEDNESSID_INIT());

        // Both players lose views 10 and 11, so later exchange messages find no open exchange and
        // return early.
        m_Kernel.RemoveView(self, 10);
        m_Kernel.RemoveView(self, 11);
        m_Kernel.RemoveView(target, 10);
        m_Kernel.RemoveView(target, 11);

        m_StateSystem.ChangeState(self, 0);
        m_StateSystem.ChangeState(target, 0);
    }

    // test whether an item may leave the player's exchange box
    public int OnTestRemove(FIXEDNESSID self, VarList args) {
        // Returns 1 to allow and 0 to refuse moving an item out of the player's own box. args
        // index 2 holds the destination view, which must be 25 to 28 or 10.
        FIXEDNESSID exchangebox = m_Kernel.GetViewBox(self, 10);
        int destViewID = args.IntValue(2);

        if ((destViewID != 25) && (destViewID != 26) && (destViewID != 27) && (destViewID != 28) && (destViewID != 10)) {
            return 0;
        }

        // Once the box is locked or confirmed, its contents are frozen in both directions.
        int lock = m_Kernel.QueryInt(exchangebox, PropertyIndex.IsLock);

        if (lock == 1) {
            return 0;
        }

        int ok = m_Kernel.QueryInt(exchangebox, PropertyIndex.IsOK);

        if (ok == 1) {
            return 0;
        }

        return 1;
    }

    // test whether an item may be put into the player's exchange box
    public int OnTestAdd(FIXEDNESSID self, VarList args) {
        VarList argtemp;

        // args index 2 holds the source view, which must be 25 to 28 or 10; the item is at index
        // 0.
        int srcViewID = args.IntValue(2);

        if ((srcViewID != 25) && (srcViewID != 26) && (srcViewID != 27) && (srcViewID != 28) && (srcViewID != 10)) {
            return 0;
        }

        FIXEDNESSID exchangebox = m_Kernel.GetViewBox(self, 10);

        int lock = m_Kernel.QueryInt(exchangebox, PropertyIndex.IsLock);

        if (lock == 1) {
            return 0;
        }

        int ok = m_Kernel.QueryInt(exchangebox, PropertyIndex.IsOK);

        if (ok == 1) {
            return 0;
        }

        FIXEDNESSID item = args.ObjectValue(0);

        // Bound items and task-class items are refused with a feedback message, after the lock and
        // confirmation checks.
        int BindingStatus = m_Kernel.QueryInt(item, PropertyIndex.ItemBindingStatus);

        if (BindingStatus == 1) {
            argtemp = new VarList();
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_041", argtemp);
            return 0;
        }

        if (m_Kernel.GetClassIndex(item) == ClassIndex.CLASS_TASKITEM) {
            argtemp = new VarList();
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_042", argtemp);
            return 0;
        }

        return 1;
    }

    // on destroy
    public boolean Destroy() {
        return false;
    }
}
