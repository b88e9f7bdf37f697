/*
 * Defines the int ids that mark each kind of client custom message, grouped into numbered blocks
 * per feature, and SetFrequency, which hands the kernel a rate-limit value for a subset of those
 * ids. The ids are bare int constants with no enclosing type, so nothing but the list itself keeps
 * two names from sharing a number or keeps a caller from passing any other int. As constant
 * variables, their values are copied into each class that uses them when that class is compiled,
 * so a renumbered id takes effect only after those users are rebuilt. SetFrequency holds no state
 * and only calls IKernel.SetCustomFrequency, so the kernel has these limits only after that call
 * has run.
 */
package com.d2.serv.game.Public;

import com.d2.serv.game.Kernel.KernelPublic.IKernel;

/**
 * Message-type ids for client custom messages, with the per-type rate limits that SetFrequency
 * registers with the kernel. Every id here lies between 0 and 1000, below CUSTOM_MAX. The
 * numbering leaves gaps, such as 5 to 11 and 41 to 49, so a new id can take an unused slot inside
 * its feature's block.
 */
public class ClientCustomDefine {
    /**
     * Ids 0 to 4 form the first block. Of these only CLIENT_CUSTOM_DEL_ROLE (4) gets a value in
     * SetFrequency, 2000; ids 0 to 3 get no SetCustomFrequency call at all.
     */
    public static final int CLIENT_CUSTOM_ADD_POINT = 0;
    public static final int CLIENT_CUSTOM_DEL_POINT = 1;
    public static final int CLIENT_CUSTOM_CLEAR_POINT = 2;
    public static final int CLIENT_CUSTOM_UPGRADE_LEVEL = 3;
    public static final int CLIENT_CUSTOM_DEL_ROLE = 4;
    /**
     * Ids 12 to 15 follow the first gap. SetFrequency passes 2000 for 12 and 15 and 3000 for 13,
     * and makes no call for CLIENT_CUSTOM_QUERY_ONLINE (14).
     */
    public static final int CLIENT_CUSTOM_ENERGY_FULL = 12;
    public static final int CLIENT_CUSTOM_EXTEND_BUY = 13;
    public static final int CLIENT_CUSTOM_QUERY_ONLINE = 14;
    public static final int CLIENT_CUSTOM_ENERGY_OPEN = 15;
    /**
     * Ids 20 to 31 run without a gap. 20 and 21 get no call, while CLIENT_CUSTOM_SET_PSW (22) gets
     * 1000 in a call of its own, apart from the calls for 23 to 30.
     */
    public static final int CLIENT_CUSTOM_SET_FIGHTSAYS = 20;
    public static final int CLIENT_CUSTOM_SET_CLIENTSET = 21;
    public static final int CLIENT_CUSTOM_SET_PSW = 22;
    /**
     * Ids 23 to 30 are registered together at the top of SetFrequency: 23 and 30 get 500, and 24
     * through 29 each get 2000.
     */
    public static final int CLIENT_CUSTOM_OPERN_FREINDDLG = 23;
    public static final int CLIENT_CUSTOM_GOTOENEMYSCENE = 24;
    public static final int CLIENT_CUSTOM_ADD_FRIEND = 25;
    public static final int CLIENT_CUSTOM_DEL_FRIEND = 26;
    public static final int CLIENT_CUSTOM_ADD_ENEMY = 27;
    public static final int CLIENT_CUSTOM_DEL_ENEMY = 28;
    public static final int CLIENT_CUSTOM_EXTEND_FRIEND = 29;
    public static final int CLENT_CUSTOM_SET_COVERENEMYMAIL = 30;
    /**
     * CLIENT_CUSTOM_SYSTEM_SET (31) gets 2000. Id 32 is unused, so the block resumes at 33.
     */
    public static final int CLIENT_CUSTOM_SYSTEM_SET = 31;
    /**
     * Ids 33 to 40: 33, 38 and 39 get no call; 34 gets 1000; 35, 36 and 37 each get 2000; and
     * CLIENT_CUSTOM_CHAT (40) gets 1000.
     */
    public static final int CLIENT_CUSTOM_LOOKFIGHT_END = 33;
    public static final int CLIENT_CUSTOM_RELIVE = 34;
    public static final int CLIENT_CUSTOM_SAVEFIGHT = 35;
    public static final int CLIENT_CUSTOM_DELFIGHT = 36;
    public static final int CLENT_CUSTOM_CLEARFIGHT = 37;
    public static final int CLIENT_CUSTOM_TURNCARD_PICK = 38;
    public static final int CLIENT_CUSTOM_TURNCARD_RANK = 39;
    public static final int CLIENT_CUSTOM_CHAT = 40;
    /**
     * Ids 50 to 54: 50, 51, 52 and 53 each get 2000, and CLIENT_CUSTOM_SHOW (54) gets 500.
     */
    public static final int CLIENT_CUSTOM_GO_HOME = 50;
    public static final int CLIENT_CUSTOM_GO_OUT = 51;
    public static final int CLIENT_CUSTOM_SWITCH_SCENE = 52;
    public static final int CLIENT_CUSTOM_SWITCH_SCENE_WORLDMAP = 53;
    public static final int CLIENT_CUSTOM_SHOW = 54;
    /**
     * Ids 55 to 59 lack the CLIENT_CUSTOM_ prefix but draw from the same number space, so a new id
     * still has to avoid them. None of these five is passed to SetCustomFrequency.
     */
    public static final int TURN_CARD_SHUFFLE = 55;
    public static final int TURN_CARD_START_GOING = 56;
    public static final int TURN_CARD_DIRE_TURN = 57;
    public static final int TURN_CARD_DIRE_REPA = 58;
    public static final int TURN_CARD_DIRE_OPEN = 59;
    /**
     * Ids 61 to 69, with 60 unused: 61, 63 and 64 get 500; 62, 66 and 69 get 1000; 65 gets 2000;
     * and 67 and 68 get no call.
     */
    public static final int CLIENT_CUSTOMMSG_MOVEEQUIP = 61;
    public static final int CLIENT_CUSTOMMSG_SELLITEM = 62;
    public static final int CLIENT_CUSTOMMSG_MOVEITEM = 63;
    public static final int CLIENT_CUSTOMMSG_DROPITEM = 64;
    public static final int CLIENT_CUSTOMMSG_SPLITITEM = 65;
    public static final int CLIENT_CUSTOMMSG_BUYITEM = 66;
    public static final int CLIENT_CUSTOMMSG_SHOPVIEW = 67;
    public static final int CLIENT_CUSTOMMSG_ANSWER_MEGICSHOPREFRESH = 68;
    public static final int CLIENT_CUSTOMMSG_IMID_MEGICSHOPREFRESH = 69;
    /**
     * Ids 70 to 75 get no SetCustomFrequency call, and 76 is unused.
     */
    public static final int CLIENT_CUSTOMMSG_EXCHANGE_OK = 70;
    public static final int CLIENT_CUSTOMMSG_EXCHANGE_LOCK = 71;
    public static final int CLIENT_CUSTOMMSG_EXCHANGE_CANCLE = 72;
    public static final int CLIENT_CUSTOMMSG_EXCHANGE_MONEY = 73;
    public static final int CLIENT_CUSTOMMSG_EXCHANGE_REQUEST = 74;
    public static final int CLIENT_CUSTOMMSG_EXCHANGE_ANSWER = 75;
    /**
     * 77 and 78 each get 1000. Id 79 is unused.
     */
    public static final int CLIENT_CUSTOM_FIGHTFORTUNECAT = 77;
    public static final int CLIENT_CUSTOM_SCORE_PRIZE = 78;
    /**
     * Ids 80 to 88: 80, 82, 84, 85, 86 and 88 each get 2000, and 81, 83 and 87 get no call.
     */
    public static final int CLIENT_CUSTOM_OPENCOMPETE = 80;
    public static final int CLIENT_CUSTOM_COMPETESELECT = 81;
    public static final int CLIENT_CUSTOM_COMPETEFIGHT = 82;
    public static final int CLIENT_CUSTOM_ROLLFIGHT = 83;
    public static final int CLIENT_CUSTOM_CLOSECOMPETE = 84;
    public static final int CLIENT_CUSTOM_COMPETEBACK = 85;
    public static final int CLIENT_CUSTOM_COMPETEPRIZE = 86;
    public static final int CLIENT_CUSTOM_REFRESHTIME = 87;
    public static final int CLIENT_CUSTOM_FIGHTBOSS = 88;
    /**
     * Ids 89 to 96: 89, 90 and 93 get 1000; 92 gets 3000; 95 gets 1500; and 96 gets 500. 91 and 94
     * get no call.
     */
    public static final int CLIENT_CUSTOM_OUTSEARCH_REFRESHIMD = 89;
    public static final int CLIENT_CUSTOM_START_AUTOACTION = 90;
    public static final int CLIENT_CUSTOM_AUTOACTION_TOSENIOR = 91;
    public static final int CLIENT_CUSTOM_AUTOACTION_COMPLETE = 92;
    public static final int CLIENT_CUSTOM_OUTSEARCH_GETBONUS = 93;
    public static final int CLIENT_CUSTOM_OUTSEARCH_LOOK = 94;
    public static final int CLIENT_CUSTOM_OUTSEARCH_COUNTFULL = 95;
    public static final int CLIENT_CUSTOM_OUTSEARCH_REQUEST = 96;
    /**
     * 97 and 99 each get 3000, and 98 gets 1000. The next id, 100, opens a new block.
     */
    public static final int CLIENT_CUSTOM_AUTOATTACK_STOP = 97;
    public static final int CLIENT_CUSTOM_AUTOATTACK_REQUEST = 98;
    public static final int CLIENT_CUSTOM_AUTOATTACK_IMIDCOM = 99;
    /**
     * Ids 100 to 112, with 109 unused: 100 to 102 get 1000; 103 to 105 get 500; 106 and 107 get
     * 2000; 108 gets 5000; 111 gets 500; and 112 gets 1000. Id 110 gets no call.
     */
    public static final int CLIENT_CUSTOM_TASK_DAY_FLUSH = 100;
    public static final int CLIENT_CUSTOM_TASK_DAY_HURRYCOMPLETE = 101;
    public static final int CLIENT_CUSTOM_TASK_DAY_AUTOCOMPLETE = 102;
    public static final int CLIENT_CUSTOM_TASK_DAY_TAKEREWARD = 103;
    public static final int CLIENT_CUSTOM_TASK_GIVEUP = 104;
    public static final int CLIENT_CUSTOM_DAYTASK_ACCEPT = 105;
    public static final int CLIENT_CUSTOM_TASK_TRANS = 106;
    public static final int CLIENT_CUSTOM_TASK_TRANSNPC = 107;
    public static final int CLIENT_CUSTOM_TASK_AUTOCOM_FINISH = 108;
    public static final int CLIENT_CUSTOM_TASK_ACTION = 110;
    public static final int CLIENT_CUSTOM_OPEN_TASK_DIALOG = 111;
    public static final int CLIENT_CUSTOM_TASK_ANSWER = 112;
    /**
     * Ids 113 to 119 get no SetCustomFrequency call.
     */
    public static final int CLIENT_CUSTOM_REWARD_DAY = 113;
    public static final int CLIENT_CUSTOM_REWARD_WEEK = 114;
    public static final int CLIENT_CUSTOM_REWARD_LEAVE = 115;
    public static final int CLIENT_CUSTOM_DAYGOAL_OPEN = 116;
    public static final int CLIENT_CUSTOM_TASKRANK_AWARD = 117;
    public static final int CLIENT_CUSTON_R_TITLE_LOAD = 118;
    public static final int CLIENT_CUSTON_R_TITLE_UNLOAD = 119;
    /**
     * Ids 120 to 136, with 123 unused. 120, 121, 122, 124, 125, 126, 135 and 136 get 1000; 128,
     * 129 and 131 get 2000; 130 gets 3000; and 133 gets 500. 134 gets 100, the smallest value in
     * SetFrequency, a value shared only with 467. Ids 127 and 132 get no call.
     */
    public static final int CLIENT_CUSTOM_IDENTIFYEQUIP = 120;
    public static final int CLIENT_CUSTOM_ENCHASEEQUIP = 121;
    public static final int CLIENT_CUSTOM_ADDHOLE = 122;
    public static final int CLIENT_CUSTOM_REPAIREQUIP = 124;
    public static final int CLIENT_CUSTOM_REPAIRALLEQUIP = 125;
    public static final int CLIENT_CUSTOM_COMPOSE = 126;
    public static final int CLIENT_CUSTOM_SELLALLITEM = 127;
    public static final int CLIENT_CUSTOM_IDENTIFYALLEQUIP = 128;
    public static final int CLIENT_CUSTOM_BUYALLEQUIP = 129;
    public static final int CLIENT_CUSTOM_DOWNALLEQUIP = 130;
    public static final int CLIENT_CUSTOM_DIVIDEJEWEL = 131;
    public static final int CLIENT_CUSTOM_GETCOMPOSEMETHOD = 132;
    public static final int CLIENT_CUSTOM_CONSOLIDATEEQUIP = 133;
    public static final int CLIENT_CUSTOM_FLUSHIDENTIFYEQUIP = 134;
    public static final int CLIENT_CUSTOM_ADDMAGIC = 135;
    public static final int CLIENT_CUSTOM_COMPOSETIMEFLUSH = 136;
    /**
     * Ids 137 to 147: 137 gets no call; 138, 139, 141 and 146 get 500; 140, 142, 144, 145 and 147
     * get 2000; and 143 gets 1000.
     */
    public static final int CLIENT_CUSTOM_REALALLMAIL = 137;
    public static final int CLIENT_CUSTOM_OPENMAILDLG = 138;
    public static final int CLIENT_CUSTOM_CLOSTMIALDLG = 139;
    public static final int CLIENT_CUSTOM_SENDARENAMAIL = 140;
    public static final int CLIENT_CUSTOM_READTYPEMAIL = 141;
    public static final int CLIENT_CUSTOM_REMOVETYPEMAIL = 142;
    public static final int CLIENT_CUSTOM_REMOVEMAIL = 143;
    public static final int CLIENT_CUSTOM_CLEARALLMAIL = 144;
    public static final int CLIENT_CUSTOM_SENDMAIL = 145;
    public static final int CLINET_CUSTOM_READMAIL = 146;
    public static final int CLENT_CUSTOM_GETSYSTEMBROADCASTMAIL = 147;
    /**
     * Ids 149 to 154, with 148 unused: 149, 152 and 153 get 500; 150 gets 1000; and 151 and 154
     * get 2000.
     */
    public static final int CLIENT_CUSTOM_SKILL_SETLEV = 149;
    public static final int CLIENT_CUSTOM_CLOSE_SKILLTREE = 150;
    public static final int CLIENT_CUSTOM_SKILL_RESET = 151;
    public static final int CLIENT_CUSTOM_ADD_SKILL = 152;
    public static final int CLIENT_CUSTOM_REMOVE_SKILL = 153;
    public static final int CLIENT_CUSTOM_REMOVE_ALLSKILL = 154;
    /**
     * Ids 155 to 167, with 164 unused, get no SetCustomFrequency call.
     */
    public static final int CLIENT_CUSTOM_ARRESTSLAVE = 155;
    public static final int CLIENT_CUSTOM_SHOW_PRESLAVE = 156;
    public static final int CLIENT_CUSTOM_SHOW_HAVESLAVE = 157;
    public static final int CLIENT_CUSTOM_SHOW_FRIENDSLAVE = 158;
    public static final int CLIENT_CUSTOM_RELEASESLAVE = 159;
    public static final int CLIENT_CUSTOM_SLAVERANSOM = 160;
    public static final int CLIENT_CUSTOM_SLAVREVOIT = 161;
    public static final int CLIENT_CUSTOM_SLAVE_PREP_TIMEOUT = 162;
    public static final int CLIENT_CUSTOM_SLAVE_HAVE_TIMEOUT = 163;
    public static final int CLIENT_CUSTOM_SLAVE_ACTIVE = 165;
    public static final int CLIENT_CUSTOM_SLAVE_INTER = 166;
    public static final int CLIENT_CUSTOM_SLAVE_SELF_TIMEOUT = 167;
    /**
     * Ids 170 to 184 get no SetCustomFrequency call. Ids 174 and 177 to 179 are unused.
     */
    public static final int CLIENT_CUSTOM_GARDEN_ENTRY = 170;
    public static final int CLIENT_CUSTOM_GARDEN_UPLEV = 171;
    public static final int CLIENT_CUSTOM_GARDEN_GROW = 172;
    public static final int CLIENT_CUSTOM_GARDEN_DESTROY = 173;
    public static final int CLIENT_CUSTOM_GARDEN_STEAL = 175;
    public static final int CLIENT_CUSTOM_GARDEN_HELP = 176;
    public static final int CLIENT_CUSTOM_GARDEN_TIMEOUT = 180;
    public static final int CLIENT_CUSTOM_GARDEN_ACTIVE = 181;
    public static final int CLIENT_CUSTOM_GARDEN_RAND_ENTRY = 182;
    public static final int CLIENT_CUSTOM_GARDEN_WORKER_TIMEOUT = 183;
    public static final int CLIENT_CUSTOM_GARDEN_OPEN_MANAGE = 184;
    /**
     * Ids 185 to 190 get no SetCustomFrequency call. Ids 191 to 194 are unused.
     */
    public static final int CLIENT_CUSTOM_DEPOT_STORAGE = 185;
    public static final int CLIENT_CUSTOM_DEPOT_EXTRACT = 186;
    public static final int CLIENT_CUSTOM_DEPOT_ACTIVE = 187;
    public static final int CLIENT_CUSTOM_DEPOT_OPEN = 188;
    public static final int CLIENT_CUSTOM_DEPOT_TRANS = 189;
    public static final int CLIENT_CUSTOM_DEPOT_ACT_POS = 190;
    /**
     * Ids 195 to 199 get no SetCustomFrequency call. Ids 200 to 204 are unused.
     */
    public static final int CLIENT_CUSTOM_BED_UPGRADE = 195;
    public static final int CLIENT_CUSTOM_BED_RESUMEHPMP = 196;
    public static final int CLIENT_CUSTOM_BED_RESUMEGP = 197;
    public static final int CLIENT_CUSTOM_BED_CONSUMEGP = 198;
    public static final int CLIENT_CUSTOM_BED_SHOWUSEDEGP = 199;
    /**
     * Ids 205 to 208 and 215 to 219 get no call. Ids 209 to 214 are unused.
     */
    public static final int CLIENT_CUSTOM_WORKSHOP_UPGRADE = 205;
    public static final int CLIENT_CUSTOM_WORKSHOP_SALEALL = 206;
    public static final int CLIENT_CUSTOM_WORKSHOP_TRANSCROP = 207;
    public static final int CLIENT_CUSTOM_WORKSHOP_OPEN = 208;
    public static final int CLIENT_CUSTOM_LABOR_OPEN = 215;
    public static final int CLIENT_CUSTOM_LABOR_REFRESH = 216;
    public static final int CLIENT_CUSTOM_LABOR_FIRE = 217;
    public static final int CLIENT_CUSTOM_LABOR_ENGAGE = 218;
    public static final int CLIENT_CUSTOM_LABOR_SHOW = 219;
    /**
     * Ids 220 to 239 run with no gaps. Of them only CLIENT_CUSTOM_PET_NAME (226) is passed to
     * SetCustomFrequency, with 2000.
     */
    public static final int CLIENT_CUSTOM_PET_VIEW = 220;
    public static final int CLIENT_CUSTOM_PET_ATONCE_DIGEST = 221;
    public static final int CLIENT_CUSTOM_PET_STOP_DIGEST = 222;
    public static final int CLIENT_CUSTOM_PET_FINISH_DIGEST = 223;
    public static final int CLIENT_CUSTOM_PET_FEEDFOOD = 224;
    public static final int CLIENT_CUSTOM_PET_UPGRADE = 225;
    public static final int CLIENT_CUSTOM_PET_NAME = 226;
    public static final int CLIENT_CUSTOM_PET_WORK = 227;
    public static final int CLIENT_CUSTOM_PET_ACTIVEWORK = 228;
    public static final int CLIENT_CUSTOM_PET_OPEN = 229;
    public static final int CLIENT_CUSTOM_PET_FIRE = 230;
    public static final int CLIENT_CUSTOM_PET_WORKER_TIMEOUT = 231;
    public static final int CLIENT_CUSTOM_PET_REALIZE = 232;
    public static final int CLIENT_CUSTOM_PET_FEED = 233;
    public static final int CLIENT_CUSTOM_PET_SETWORKER = 234;
    public static final int CLIENT_CUSTOM_PET_FIREWORKER = 235;
    public static final int CLIENT_CUSTOM_PET_ACTPOS = 236;
    public static final int CLIENT_CUSTOM_PET_ACTSKILLPOS = 237;
    public static final int CLIENT_CUSTOM_PET_LEARNSKILL = 238;
    public static final int CLIENT_CUSTOM_PET_LEARNSKILLBOOK = 239;
    /**
     * Ids 240 to 244 get no call, and 245 to 249 are unused.
     */
    public static final int CLIENT_CUSTOM_VIEW_HOMEINFO = 240;
    public static final int CLIENT_CUSTOM_HOME_UPLEV = 241;
    public static final int CLIENT_CUSTOM_HOME_SETBOARD = 242;
    public static final int CLIENT_CUSTOM_REFRESH_HOME_FRIEND = 243;
    public static final int CLIENT_CUSTOM_OPEN_HOME_FRIEND = 244;
    /**
     * Ids 250 to 256: 250, 253 and 255 get 1000; 252 and 254 get 2000; 256 gets 5000; and 251 gets
     * no call.
     */
    public static final int CLIENT_CUSTOM_MART_SALE = 250;
    public static final int CLIENT_CUSTOM_MART_SHOW = 251;
    public static final int CLIENT_CUSTOM_MART_BUY = 252;
    public static final int CLIENT_CUSTOM_MART_STOP = 253;
    public static final int CLIENT_CUSTOM_MART_RECYCLE = 254;
    public static final int CLIENT_CUSTOM_MART_VIEW = 255;
    public static final int CLIENT_CUSTOM_MART_GAIN = 256;
    /**
     * Ids 260 to 276, with 267 to 269 unused: 260 to 264 and 272 to 276 get 500; 270 and 271 get
     * 2000; and 265 and 266 get no call.
     */
    public static final int CLIENT_CUSTOMMSG_TEAM_REQUEST = 260;
    public static final int CLIENT_CUSTOMMSG_TEAM_JOIN = 261;
    public static final int CLIENT_CUSTOMMSG_TEAM_KICK = 262;
    public static final int CLIENT_CUSTOMMSG_TEAM_HANDOVERCATPAIN = 263;
    public static final int CLIENT_CUSTOMMSG_TEAM_SETFIGHTORDER = 264;
    public static final int CLIENT_CUSTOMMSG_TEAMSTONE_REQUEST = 265;
    public static final int CLIENT_CUSTOMMSG_TEAMSTONE_JOIN = 266;
    public static final int CLIENT_CUSTOMMSG_TEAM_QUITTEAM = 270;
    public static final int CLIENT_CUSTOMMSG_TEAM_DISBAND = 271;
    public static final int CLIENT_CUSTOMMSG_TEAM_ADDSLAVE = 272;
    public static final int CLIENT_CUSTOM_GETSCENEREADYTEAMINFO = 273;
    public static final int CLIENT_CUSTOM_GETSCENEREQUESTTEAMINFO = 274;
    public static final int CLIENT_CUSTOM_JOINSCENEREADYTEAM = 275;
    public static final int CLIENT_CUSTOM_JOINSCENEREQUESTTEAM = 276;
    /**
     * Ids 280 to 290, with 288 unused: 280 to 282 get 1000; 284 and 285 get 2000; 289 gets 1000;
     * and 290 gets 500. Ids 283, 286 and 287 get no call.
     */
    public static final int CLIENT_CUSTOMMSG_LOOK_ROLE = 280;
    public static final int CLIENT_CUSTOMMSG_LOOK_BAGITEM = 281;
    public static final int CLIENT_CUSTOMMSG_LOOK_MARTITEM = 282;
    public static final int CLIENT_CUSTOMMSG_LOOK_SHOW = 283;
    public static final int CLIENT_CUSTOMMSG_PACKBOX_ACTIVE = 284;
    public static final int CLIENT_CUSTOMMSG_AVATARDEPOTBOX_EXPENDCAP = 285;
    public static final int CLIENT_CUSTOMMSG_LOOK_STOCKITEM = 286;
    public static final int CLIENT_CUSTOMMSG_AVATARDEPOTBOX_GETALL = 287;
    public static final int CLIENT_CUSTOMMSG_AVATARDEPOTBOX_TOAVATARDEPOTBOX = 289;
    public static final int CLIENT_CUSTOMMSG_AVATARDEPOTBOX_TOPACKBOX = 290;
    /**
     * Ids 300 to 309, with 301 unused: 302 to 307 each get 2000, while 300, 308 and 309 get no
     * call.
     */
    public static final int CLENT_CUSTOMMSG_PACKBOXADDVIEW = 300;
    public static final int CLENT_CUSTOMMSG_EQUIPBOXADDVIEW = 302;
    public static final int CLENT_CUSTOMMSG_DEPOTBOXADDVIEW = 303;
    public static final int CLENT_CUSTOMMSG_ADDHOLEBOXADDVIEW = 304;
    public static final int CLENT_CUSTOMMSG_IDENTIFYBOXADDVIEW = 305;
    public static final int CLIENT_CUSTOMMSG_AVATARBOXADDVIEW = 306;
    public static final int CLIENT_CUSTOMMGS_AVATARDEPOTADDVIEW = 307;
    public static final int CLIENT_CUSTOMMGS_OPEN_RECAST_DLG = 308;
    public static final int CLIENT_CUSTOMMGS_AVATARRECAST = 309;
    /**
     * Ids 311 to 317, with 312 unused, each get 2000. SetFrequency registers them in the same
     * group as 395 and 400.
     */
    public static final int CLENT_CUSTOMMSG_ENTRYTOLLGATE = 311;
    public static final int CLENT_CUSTOMMGS_FIGHTMONSTERGROUP = 313;
    public static final int CLENT_CUSTOMMSG_EXITTOLLGATE = 314;
    public static final int CLENT_CUSTOMMSG_TOLLGATERANK = 315;
    public static final int CLENT_CUSTOMMSG_TOLLGATEREWARDRANK = 316;
    public static final int CLENT_CUSTOMMSG_TOLLGATEMONSTERFIGHTEND = 317;
    /**
     * 325 and 326 each get 1000.
     */
    public static final int CLIENT_CUSTOM_VIRTUALSHOP_BUYITEM = 325;
    public static final int CLIENT_CUSTOM_VIRTUALSHOP_OPEN = 326;
    /**
     * Ids 330 to 335 and 342 to 349 get no SetCustomFrequency call. Ids 336 to 341 are unused.
     */
    public static final int CLIENT_CUSTOM_BE_FINDFRIEND = 330;
    public static final int CLIENT_CUSTOM_LOOK_FRIEND = 331;
    public static final int CLIENT_CUSTOM_GET_LOOKFRIENDPRIZE = 332;
    public static final int CLIENT_CUSTOM_COPY_FINDFRIEND_URL = 333;
    public static final int CLIENT_CUSTOM_HOME_VISITOR_DELMSG = 334;
    public static final int CLIENT_CUSTOM_HOME_VISITOR_GETMSG = 335;
    public static final int CLIENT_CUSTOM_HOME_TASK_ALLDISTRIREC = 342;
    public static final int CLIENT_CUSTOM_HOME_TASK_CANCEL = 343;
    public static final int CLIENT_CUSTOM_HOME_TASK_DISTRIREC = 344;
    public static final int CLIENT_CUSTOM_HOME_TASK_PAGE_RECE = 345;
    public static final int CLIENT_CUSTOM_HOME_TASK_RECE = 346;
    public static final int CLIENT_CUSTOM_HOME_TASK_GIVEUP = 347;
    public static final int CLIENT_CUSTOM_HOME_TASK_DISTRI = 348;
    public static final int CLIENT_CUSTOM_HOME_TASK_REWARD = 349;
    /**
     * Ids 350 to 357, with 355 unused: 350, 351, 353, 354 and 357 get 1000; 352 gets 3000; and 356
     * gets no call.
     */
    public static final int CLIENT_CUSTOM_WORLDCUPSIGNUP = 350;
    public static final int CLIENT_CUSTOM_GAMING = 351;
    public static final int CLIENT_CUSTOM_OPENWORLDCUP = 352;
    public static final int CLIENT_CUSTOM_WORLDCUPFIGHT = 353;
    public static final int CLIENT_CUSTOM_FIGHTINFO16 = 354;
    public static final int CLIENT_CUSTOM_WORLDROLEINFO = 356;
    public static final int CLIENT_CUSTOM_FIGHTSERVER = 357;
    /**
     * Ids 360 to 363: 360, 361 and 363 get 1000, and 362 gets no call.
     */
    public static final int CLIENT_CUSTOM_NM_REQ_PRIZE = 360;
    public static final int CLIENT_CUSTOM_NM_OPEN_PANEL = 361;
    public static final int CLIENT_CUSTOM_NM_VIEW_MATCH = 362;
    public static final int CLIENT_CUSTOM_NM_SHOW_FRIENDS = 363;
    /**
     * Every id from 370 to 377 gets a call: 370 gets 5000; 371 gets 4000; 372 and 377 get 1000;
     * and 373 to 376 get 2000.
     */
    public static final int CLIENT_CUSTOM_SGATE_START = 370;
    public static final int CLIENT_CUSTOM_SGATE_CONTINUE = 371;
    public static final int CLIENT_CUSTOM_SGATE_BUYRELIVE = 372;
    public static final int CLIENT_CUSTOM_SGATE_AUTO = 373;
    public static final int CLIENT_CUSTOM_SGATE_OUT = 374;
    public static final int CLIENT_CUSTOM_SGATE_ENTRY = 375;
    public static final int CLIENT_CUSTOM_SGATE_FIGHT_CLOSE = 376;
    public static final int CLIENT_CUSTOM_SGATE_AUTO_PAUSE = 377;
    /**
     * 380 and 381 get 1000, and 382 gets 5000.
     */
    public static final int CLIENT_CUSTOM_GET_GIFT = 380;
    public static final int CLIENT_CUSTOM_EXCHANGE_CARD = 381;
    public static final int CLENT_CUSTOM_TEST_GIFT = 382;
    /**
     * 390 gets no call. 395 gets 2000 in the group with 311 to 317.
     */
    public static final int CLENT_CUSTOM_TOP_QUERY = 390;
    public static final int CLENT_CUSTOM_BATCHUSEITEMS = 395;
    /**
     * Ids 400 to 405: 400, 401, 402, 404 and 405 get 2000, and 403 gets 500. 410 gets 500.
     */
    public static final int CLIENT_CUSTOM_OPENFRIENTFIGHT = 400;
    public static final int CLIENT_CUSTOM_COMPETEFRIENDFIGHT = 401;
    public static final int CLIENT_CUSTOM_LOOKFIGHTROLE = 402;
    public static final int CLIENT_CUSTOM_OPENFIGHTPRIZE = 403;
    public static final int CLIENT_CUSTOM_GETFIGHTPRIZE = 404;
    public static final int CLIENT_CUSTOM_CHANGEEQUIPANDSKILL = 405;
    public static final int CLIENT_CUSTOM_DELBUFF = 410;
    /**
     * Ids 420 to 428: 420 and 422 get 4000. Ids 421 and 423 to 428 get no call.
     */
    public static final int CLIENT_CUSTOM_MART_STOCK = 420;
    public static final int CLIENT_CUSTOM_MART_QUERY_STOCK = 421;
    public static final int CLIENT_CUSTOM_MART_STOCK_SALE = 422;
    public static final int CLIENT_CUSTOM_MART_STOCK_GET = 423;
    public static final int CLIENT_CUSTOM_MART_STOCK_OFF = 424;
    public static final int CLIENT_CUSTOM_MART_DEPOT_GET = 425;
    public static final int CLIENT_CUSTOM_MART_DEPOT_SALE = 426;
    public static final int CLIENT_CUSTOM_MART_DEPOT_STOCK = 427;
    public static final int CLIENT_CUSTOM_MART_DEPOT_VIEW = 428;
    /**
     * Ids 431 to 435, with 430 unused: 431 gets 5000; 432 gets 4000; 433 and 434 get 500; and 435
     * gets 1000.
     */
    public static final int CLIENT_CUSTOM_PULLROCKER = 431;
    public static final int CLIENT_CUSTOM_PUBSCENESTARTFIGHT = 432;
    public static final int CLIENT_CUSTOM_PULLROCKEROPEN = 433;
    public static final int CLIENT_CUSTOM_PULLROCKERCLOSE = 434;
    public static final int CLIENT_CUSTOM_PULLROCKERVIEW = 435;
    /**
     * Ids 440 to 450: 440, 441, 443 and 445 get 1000; 442 gets 1500; 444 gets 4000; 446 and 449
     * get 5000; and 447 and 448 get 500. Id 450 gets no call.
     */
    public static final int CLIENT_CUSTOM_TRAIN_ENTRY = 440;
    public static final int CLIENT_CUSTOM_TRAIN_LEAVE = 441;
    public static final int CLIENT_CUSTOM_TRAIN_START = 442;
    public static final int CLIENT_CUSTOM_TRAIN_END = 443;
    public static final int CLIENT_CUSTOM_TRAIN_VIEWPRIZE = 444;
    public static final int CLIENT_CUSTOM_TRAIN_GETPRIZE = 445;
    public static final int CLIENT_CUSTOM_TRAIN_ROB = 446;
    public static final int CLIENT_CUSTOM_TRAIN_HALL = 447;
    public static final int CLIENT_CUSTOM_TRAIN_MYSEARCH = 448;
    public static final int CLIENT_CUSTOM_TRAIN_TIMEOUT = 449;
    public static final int CLIENT_CUSTOM_TRAIN_ROB_REQ = 450;
    /**
     * 460 gets 500, 461 and 462 get 1000, and 465 gets 1000. Ids 463 and 464 are unused.
     */
    public static final int CLIENT_CUSTOM_REWARDCHRISTMAS = 460;
    public static final int CLIENT_CUSTOM_GETCHRISTMASACTIVEINFO = 461;
    public static final int CLIENT_CUSTOM_ACTIVESWITCHSCENE = 462;
    public static final int CLIENT_CUSTOM_FRESHEQUIPJEWELPROP = 465;
    /**
     * Ids 466 to 472: 466 and 472 get 500; 467 gets 100; 468 gets 1000; and the call naming
     * CLIENT_CUSTOM_GETCONTRASTEFFORT passes 469 with 500. Ids 470 and 471 get no call.
     */
    public static final int CLIENT_CUSTOM_OPENEFFORTDLG = 466;
    public static final int CLIENT_CUSTOM_GETSUBTYPEEFFORTINFO = 467;
    public static final int CLIENT_CUSTOM_SHOWEFFORT = 468;
    public static final int CLIENT_CUSTOM_GETCONTRASTEFFORT = 469;
    public static final int CLIENT_CUSTOM_PET_SKILL_REMOVE = 469;
    public static final int CLIENT_CUSTOM_PET_SKILL_LOCK = 470;
    public static final int CLIENT_CUSTOM_PET_SKILL_UNLOCK = 471;
    public static final int CLIENT_CUSTOM_EFFORT_WITHTITLEINFO = 472;
    /**
     * Ids 476 and 480 to 485 get no SetCustomFrequency call. Ids 477 to 479 are unused.
     */
    public static final int CLIENT_CUSTOM_GET_EFFORT_LIST = 476;
    public static final int CLIENT_CUSTOM_SET_AVATAR = 480;
    public static final int CLIENT_CUSTOM_START_AVATAR = 481;
    public static final int CLIENT_CUSTOM_AVATAR_ADDDAYS = 482;
    public static final int CLIENT_CUSTOM_SELECT_COLLECT = 483;
    public static final int CLIENT_CUSTOM_AVATER_CHANGE = 484;
    public static final int CLIENT_CUSTOM_CHANGE_CAPITAL = 485;
    /**
     * 490 and 491 each get 2000.
     */
    public static final int CLIENT_CUSTOM_MYSTICSHOP_VIEW = 490;
    public static final int CLIENT_CUSTOM_MYSTICSHOP_BUY = 491;
    /**
     * Every id from 495 to 500 gets a call: 495, 496, 497 and 500 get 3000; 498 gets 1000; and 499
     * gets 5000.
     */
    public static final int CLIENT_CUSTOM_TGCARD_SHOWALL = 495;
    public static final int CLIENT_CUSTOM_TGCARD_STARTFLIP = 496;
    public static final int CLIENT_CUSTOM_TGCARD_EXCHANGE = 497;
    public static final int CLIENT_CUSTOM_TGCARD_LOOK = 498;
    public static final int CLIENT_CUSTOM_TGCARD_GETITEM = 499;
    public static final int CLIENT_CUSTOM_TGCARD_GOHOME = 500;
    /**
     * 506 gets no call. 507 gets 2000, and 508 and 509 get 3000.
     */
    public static final int CLIENT_CUSTOM_RINGEXCHANGE = 506;
    public static final int CLIENT_CUSTOM_USEDICE = 507;
    public static final int CLIENT_CUSTOM_FILLDICETIMES = 508;
    public static final int CLIENT_CUSTOM_CLEARDICEBUFFER = 509;
    /**
     * Ids 512 to 515 get no SetCustomFrequency call.
     */
    public static final int CLIENT_CUSTOM_SHOUSE_OPENDLG = 512;
    public static final int CLIENT_CUSTOM_SHOUSE_ACTIVE = 513;
    public static final int CLIENT_CUSTOM_SHOUSE_HOUSE_TO_PACK = 514;
    public static final int CLIENT_CUSTOM_SHOUSE_PACK_TO_HOUSE = 515;
    /**
     * 520 and 521 each get 3000.
     */
    public static final int CLIENT_CUSTOM_IMPRESSEQUIP = 520;
    public static final int CLIENT_CUSTOM_CLEARIIIMPRESSDENTIFYPROP = 521;
    /**
     * 525 gets 1000, in a call of its own.
     */
    public static final int CLIENT_CUSTOMMSG_EXCHANGEADDMAGICBOX = 525;
    /**
     * Ids 600 to 635: 601, 602, 603, 605, 606 and 611 get 1000, and 612 gets 2000. Every other id
     * in this block gets no call. Ids 610 and 633 are unused.
     */
    public static final int CLIENT_CUSTOM_HOME_ENTRY = 600;
    public static final int CLIENT_CUSTOM_HOME_BUILD_NEW = 601;
    public static final int CLIENT_CUSTOM_HOME_BUILD_UPLEV = 602;
    public static final int CLIENT_CUSTOM_HOME_BUILD_MOVE = 603;
    public static final int CLIENT_CUSTOM_HOME_BUILD_DEL = 604;
    public static final int CLIENT_CUSTOM_HOME_ADORN_NEW = 605;
    public static final int CLIENT_CUSTOM_HOME_ADORN_MOVE = 606;
    public static final int CLIENT_CUSTOM_HOME_ADORN_DEL = 607;
    public static final int CLIENT_CUSTOM_HOME_EGG_REFRESH = 608;
    public static final int CLIENT_CUSTOM_HOME_EGG_INTO = 609;
    public static final int CLIENT_CUSTOM_HOME_EGG_INVITE = 611;
    public static final int CLIENT_CUSTOM_HOME_SLAVE_SPEED_BUILD = 612;
    public static final int CLIENT_CUSTOM_HOME_LAY_PET = 613;
    public static final int CLIENT_CUSTOM_HOME_EGG_RETIRE = 614;
    public static final int CLIENT_CUSTOM_HOME_EGG_ROB = 615;
    public static final int CLIENT_CUSTOM_HOME_EGG_CHUCK = 616;
    public static final int CLIENT_CUSTOM_HOME_EGG_START_GRAIN = 617;
    public static final int CLIENT_CUSTOM_HOME_EGG_GRAIN = 618;
    public static final int CLIENT_CUSTOM_HOME_REF_WEATHER = 619;
    public static final int CLIENT_CUSTOM_HOME_OPT_SUN = 620;
    public static final int CLIENT_CUSTOM_HOME_OPT_RAIN = 621;
    public static final int CLIENT_CUSTOM_HOME_WEED_PRODUCE = 622;
    public static final int CLIENT_CUSTOM_HOME_WORK_STOP = 623;
    public static final int CLIENT_CUSTOM_HOME_OUTPUT_GAIN = 624;
    public static final int CLIENT_CUSTOM_HOME_FRIENDS_LIST = 625;
    public static final int CLIENT_CUSTOM_HOME_BUILD_CANUP = 626;
    public static final int CLIENT_CUSTOM_HOME_EGG_GET_PROTECTORS = 627;
    public static final int CLIENT_CUSTOM_HOME_EGG_SET_SLAVE_HELPER = 628;
    public static final int CLIENT_CUSTOM_HOME_SLAVE_LIST = 629;
    public static final int CLIENT_CUSTOM_HOME_COMPETE_LIST = 630;
    public static final int CLIENT_CUSTOM_HOME_REF_EGGS = 631;
    public static final int CLIENT_CUSTOM_HOME_BTIME_DEC = 632;
    public static final int CLIENT_CUSTOM_DEL_HOMEFRIEND = 634;
    public static final int CLIENT_CUSTOM_HOME_QUERY_SLAVE_STATE = 635;
    /**
     * Ids 650 to 678 run with no gaps. 651 gets 1000, and 659 to 661 get 1000. 662 gets 10000, the
     * largest value in SetFrequency. All the others get no call.
     */
    public static final int CLIENT_CUSTOM_HOME_END = 650;
    public static final int CLIENT_CUSTOM_CHANGE_STOP = 651;
    public static final int CLENT_CUSTOM_CLOSE_FIGHT = 652;
    public static final int CLIENT_CUSTOM_CLOSE_BOXUI = 653;
    public static final int CLIENT_CUSTOM_DROP_CARD = 654;
    public static final int CLIENT_CUSTOM_OPEN_BOX = 655;
    public static final int CLIENT_CUSTOM_GET_BOUNS = 656;
    public static final int CLIENT_CUSTOM_ADVANCED_NORMAL_CHANGE_AVATAR = 657;
    public static final int CLIENT_CUSTOM_ADVANCED_ONE_CHANGE_AVATAR = 658;
    public static final int CLIENT_CUSTOM_CREATE_LEITAI = 659;
    public static final int CLIENT_CUSTOM_BEAT_LEITAI = 660;
    public static final int CLIENT_CUSTOM_LOOK_LEITAI = 661;
    public static final int CLIENT_CUSTOM_GET_PRIZE_LEITAI = 662;
    public static final int CLIENT_CUSTOM_PUT_CARD_IN_SWAPBOX = 663;
    public static final int CLIENT_CUSTOM_PUT_CARD_IN_CARDBOX = 664;
    public static final int CLIENT_CUSTOM_SWAP_CARD = 665;
    public static final int CLIENT_CUSTOM_SELL_CARD = 666;
    public static final int CLIENT_CUSTOM_ACT_POS = 667;
    public static final int CLIENT_CUSTOM_ACT_ALL_POS = 668;
    public static final int CLIENT_CUSTOM_REFRESH_CARDBOX = 669;
    public static final int CLIENT_CUSTOM_LOOK_OTHER_SWAPBOX = 670;
    public static final int CLIENT_CUSTOM_LOOK_MY_SWAPBOX = 671;
    public static final int CLIENT_CUSTOM_SHOW_CARDHOME = 672;
    public static final int CLIENT_CUSTOM_SHOW_CARDHOME_LOG = 673;
    public static final int CLIENT_CUSTOM_REQ_PRIZE = 674;
    public static final int CLIENT_CUSTOM_REST_PRIZE = 675;
    public static final int CLIENT_CUSTOM_REQ_FRIEND = 676;
    public static final int CLIENT_CUSTOM_REQ_CARDINFO = 677;
    public static final int CLIENT_CUSTOM_REFRESH_SWAP_TIMESPACE = 678;
    /**
     * Ids 680 to 683: 680 gets 1000 and 681 gets 500, while 682 and 683 get no call.
     */
    public static final int CLIENT_CUSTOM_SHOW_INSCRIBE_SEAL = 680;
    public static final int CLIENT_CUSTOM_EQUIP_INSCRIBE = 681;
    public static final int CLIENT_CUSTOM_REWARD_OVERDAY = 682;
    public static final int CLIENT_CUSTOM_REWARD_JOINLOGIN = 683;
    /**
     * 1000 is the largest id here. It still lies below CUSTOM_MAX.
     */
    public static final int CLIENT_CUSTOM_GM = 1000;
    /**
     * CUSTOM_MAX is never passed to SetCustomFrequency. It serves as the upper bound that the
     * class comment holds every id below, so a new id must stay at 1023 or lower to keep that
     * rule.
     */
    public static final int CUSTOM_MAX = 1024;

    // Registers the per-message-type rate limits for client custom messages.
    public static void SetFrequency(IKernel kernel) {

        // Each call passes one id and one value. The class keeps no state, so running SetFrequency
        // twice repeats the same calls on the kernel. A null kernel throws NullPointerException on
        // this first call, before any id is registered. No id value appears in two calls, so this
        // method never gives one id two different values.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_OPERN_FREINDDLG, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_GOTOENEMYSCENE, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_ADD_FRIEND, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_DEL_FRIEND, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_ADD_ENEMY, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_DEL_ENEMY, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_EXTEND_FRIEND, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLENT_CUSTOM_SET_COVERENEMYMAIL, 500);

        // This group covers ids 61 to 69. A new item id gets no value from this method until a
        // call for it is added here.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_MOVEEQUIP, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_SELLITEM, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_MOVEITEM, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_DROPITEM, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_SPLITITEM, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_BUYITEM, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_IMID_MEGICSHOPREFRESH, 1000);

        // This group runs from 100 to 112 and skips 109, which is unused, and 110, which gets no
        // call. The 5000 for 108 is the largest value in the group.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TASK_DAY_FLUSH, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TASK_DAY_HURRYCOMPLETE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TASK_DAY_AUTOCOMPLETE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TASK_DAY_TAKEREWARD, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TASK_GIVEUP, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_DAYTASK_ACCEPT, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TASK_TRANS, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TASK_TRANSNPC, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TASK_AUTOCOM_FINISH, 5000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_OPEN_TASK_DIALOG, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TASK_ANSWER, 1000);

        // This group covers 120 to 136, leaving out 127 and 132. Its values climb from 100 for 134
        // up to 3000 for 130.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_IDENTIFYEQUIP, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_ENCHASEEQUIP, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_ADDHOLE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_REPAIREQUIP, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_REPAIRALLEQUIP, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_COMPOSE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_IDENTIFYALLEQUIP, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_BUYALLEQUIP, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_DOWNALLEQUIP, 3000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_DIVIDEJEWEL, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_CONSOLIDATEEQUIP, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_FLUSHIDENTIFYEQUIP, 100);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_ADDMAGIC, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_COMPOSETIMEFLUSH, 1000);

        // This group covers 138 to 147 and leaves out 137, so that id gets no value from this
        // method.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_OPENMAILDLG, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_CLOSTMIALDLG, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SENDARENAMAIL, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_READTYPEMAIL, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_REMOVETYPEMAIL, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_REMOVEMAIL, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_CLEARALLMAIL, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SENDMAIL, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLINET_CUSTOM_READMAIL, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLENT_CUSTOM_GETSYSTEMBROADCASTMAIL, 2000);

        // Ids 265 and 266 are left out of this team group, so only 260 to 264 and 270 to 276 get
        // values here.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_TEAM_REQUEST, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_TEAM_JOIN, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_TEAM_KICK, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_TEAM_HANDOVERCATPAIN, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_TEAM_SETFIGHTORDER, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_TEAM_QUITTEAM, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_TEAM_DISBAND, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_TEAM_ADDSLAVE, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_GETSCENEREADYTEAMINFO, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_GETSCENEREQUESTTEAMINFO, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_JOINSCENEREADYTEAM, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_JOINSCENEREQUESTTEAM, 500);

        // This group leaves out 300, 301, 286 and 287, so the listed box ids are the only ones in
        // this range with values.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_PACKBOX_ACTIVE, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_AVATARDEPOTBOX_EXPENDCAP, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_AVATARDEPOTBOX_TOAVATARDEPOTBOX, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_AVATARDEPOTBOX_TOPACKBOX, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLENT_CUSTOMMSG_EQUIPBOXADDVIEW, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLENT_CUSTOMMSG_DEPOTBOXADDVIEW, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLENT_CUSTOMMSG_ADDHOLEBOXADDVIEW, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLENT_CUSTOMMSG_IDENTIFYBOXADDVIEW, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_AVATARBOXADDVIEW, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMGS_AVATARDEPOTADDVIEW, 2000);

        // This group mixes ids from three blocks, 311 to 317, 395 and 400, and gives all of them
        // 2000.
        kernel.SetCustomFrequency(ClientCustomDefine.CLENT_CUSTOMMSG_ENTRYTOLLGATE, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLENT_CUSTOMMSG_EXITTOLLGATE, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLENT_CUSTOMMGS_FIGHTMONSTERGROUP, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLENT_CUSTOMMSG_TOLLGATERANK, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLENT_CUSTOMMSG_TOLLGATEREWARDRANK, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLENT_CUSTOMMSG_TOLLGATEMONSTERFIGHTEND, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLENT_CUSTOM_BATCHUSEITEMS, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_OPENFRIENTFIGHT, 2000);

        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_VIRTUALSHOP_BUYITEM, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_VIRTUALSHOP_OPEN, 1000);

        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_WORLDCUPSIGNUP, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_GAMING, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_OPENWORLDCUP, 3000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_WORLDCUPFIGHT, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_FIGHTINFO16, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_FIGHTSERVER, 1000);
        // COMPETEFIGHT (82) is registered here with the 350s, while 80 and 84 to 88 are registered
        // further down with the other fight ids. An id can therefore sit far from its block, so
        // search the whole method before adding a call for one.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_COMPETEFIGHT, 2000);

        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_CHANGEEQUIPANDSKILL, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_DELBUFF, 500);

        // This group pairs 13 from the early blocks with 89 to 96. 91 and 94 are left out.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_EXTEND_BUY, 3000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_OUTSEARCH_REFRESHIMD, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_START_AUTOACTION, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_AUTOACTION_COMPLETE, 3000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_OUTSEARCH_GETBONUS, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_OUTSEARCH_COUNTFULL, 1500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_OUTSEARCH_REQUEST, 500);

        // The three auto-attack ids 97 to 99 are the only ones whose values here are 3000, 1000
        // and 3000.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_AUTOATTACK_STOP, 3000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_AUTOATTACK_REQUEST, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_AUTOATTACK_IMIDCOM, 3000);

        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SKILL_SETLEV, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_CLOSE_SKILLTREE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SKILL_RESET, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_ADD_SKILL, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_REMOVE_SKILL, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_REMOVE_ALLSKILL, 2000);

        // In the pet block 220 to 239, this is the only id that SetFrequency registers.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_PET_NAME, 2000);

        // Id 251 is left out of this group, so the mart block gets values only for 250 and 252 to
        // 256.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_MART_SALE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_MART_BUY, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_MART_STOP, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_MART_RECYCLE, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_MART_VIEW, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_MART_GAIN, 5000);

        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_LOOK_ROLE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_LOOK_BAGITEM, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_LOOK_MARTITEM, 1000);

        // Id 362 is left out of this group.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_NM_REQ_PRIZE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_NM_OPEN_PANEL, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_NM_SHOW_FRIENDS, 1000);

        // Every id from 370 to 377 is listed here. 5000 for 370 and 4000 for 371 are the two
        // largest values in the group.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SGATE_START, 5000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SGATE_CONTINUE, 4000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SGATE_BUYRELIVE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SGATE_AUTO, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SGATE_OUT, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SGATE_ENTRY, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SGATE_FIGHT_CLOSE, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SGATE_AUTO_PAUSE, 1000);

        // 382 gets 5000, five times the value given to the two ids before it.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_GET_GIFT, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_EXCHANGE_CARD, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLENT_CUSTOM_TEST_GIFT, 5000);

        // SET_PSW (22) is registered alone, apart from the calls for 23 to 30 at the top of the
        // method.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SET_PSW, 1000);

        // This group gathers ids from three places: 34, 77 and 78 get 1000, 80 to 88 get 2000
        // except 82, and 401 to 404 also appear here.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_RELIVE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_FIGHTFORTUNECAT, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SCORE_PRIZE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_OPENCOMPETE, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_CLOSECOMPETE, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_COMPETEBACK, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_COMPETEPRIZE, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_FIGHTBOSS, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_COMPETEFRIENDFIGHT, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_LOOKFIGHTROLE, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_OPENFIGHTPRIZE, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_GETFIGHTPRIZE, 2000);

        // This group collects 31, 35 to 37 and 40. The 1000 for 40 is the only value in it other
        // than 2000.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SYSTEM_SET, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SAVEFIGHT, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_DELFIGHT, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLENT_CUSTOM_CLEARFIGHT, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_CHAT, 1000);

        // This group gathers 4, 12, 15 and 50 to 54. Only 54 gets 500; the rest get 2000.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SWITCH_SCENE, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SWITCH_SCENE_WORLDMAP, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_GO_HOME, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_GO_OUT, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SHOW, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_ENERGY_OPEN, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_DEL_ROLE, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_ENERGY_FULL, 2000);

        // 5000 and 4000 go to 431 and 432, while the open and close ids 433 and 434 get 500.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_PULLROCKER, 5000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_PUBSCENESTARTFIGHT, 4000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_PULLROCKEROPEN, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_PULLROCKERCLOSE, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_PULLROCKERVIEW, 1000);

        // 449 is registered apart from the rest of its block, which is listed further down.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TRAIN_TIMEOUT, 5000);

        // 460 to 462 and 465 form this group. 463 and 464 are unused and need no call.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_REWARDCHRISTMAS, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_GETCHRISTMASACTIVEINFO, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_ACTIVESWITCHSCENE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_FRESHEQUIPJEWELPROP, 1000);

        // This group mixes 420, 422 and 444 from two blocks and gives all of them 4000.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_MART_STOCK_SALE, 4000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TRAIN_VIEWPRIZE, 4000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_MART_STOCK, 4000);

        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_OPENEFFORTDLG, 500);
        // The 100 here matches the value for 134. These two ids share the smallest value in the
        // method.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_GETSUBTYPEEFFORTINFO, 100);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SHOWEFFORT, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_GETCONTRASTEFFORT, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_EFFORT_WITHTITLEINFO, 500);

        // 444 and 449 are registered in other groups, so together with this group every id from
        // 440 to 449 has a value. 450 has none.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TRAIN_ENTRY, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TRAIN_LEAVE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TRAIN_ROB, 5000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TRAIN_START, 1500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TRAIN_END, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TRAIN_GETPRIZE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TRAIN_HALL, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TRAIN_MYSEARCH, 500);

        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_MYSTICSHOP_VIEW, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_MYSTICSHOP_BUY, 2000);

        // Every id from 495 to 500 appears here. 499 gets 5000, the largest value in the group.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TGCARD_SHOWALL, 3000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TGCARD_STARTFLIP, 3000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TGCARD_EXCHANGE, 3000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TGCARD_LOOK, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TGCARD_GETITEM, 5000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_TGCARD_GOHOME, 3000);

        // 506 is left out, so only 507 to 509 of this block get values.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_USEDICE, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_FILLDICETIMES, 3000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_CLEARDICEBUFFER, 3000);

        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_IMPRESSEQUIP, 3000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_CLEARIIIMPRESSDENTIFYPROP, 3000);

        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOMMSG_EXCHANGEADDMAGICBOX, 1000);

        // Only 601 to 603, 605, 606, 611, 612 and 651 in the 600s get a value here. The other ids
        // in the 600 block get none.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_HOME_BUILD_NEW, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_HOME_BUILD_UPLEV, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_HOME_BUILD_MOVE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_HOME_ADORN_NEW, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_HOME_ADORN_MOVE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_HOME_EGG_INVITE, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_HOME_SLAVE_SPEED_BUILD, 2000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_CHANGE_STOP, 1000);

        // 659 to 661 get 1000, while 662 gets 10000. That 10000 is the largest value passed in
        // this method; every other value lies between 100 and 5000.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_CREATE_LEITAI, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_BEAT_LEITAI, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_LOOK_LEITAI, 1000);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_GET_PRIZE_LEITAI, 10000);

        // The method ends with 681 and 680. Ids 682, 683 and CLIENT_CUSTOM_GM (1000) get no call.
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_EQUIP_INSCRIBE, 500);
        kernel.SetCustomFrequency(ClientCustomDefine.CLIENT_CUSTOM_SHOW_INSCRIBE_SEAL, 1000);
    }
}
