// GM 命令 (GmSystem, 自定义消息 1000): 函数名 = 命令名, 需要的 GM 等级在 Resource/gm/gm.ini.
// GM_BROADCAST, GM_SWITCH_SCENE, KILL_CHAT 与平台的 GM 消息相同 (PlatformTalkDefine), 做的事也与 PlatformSystem
// 处理这些消息时相同; START_NATION_MATCH, GM_BROADCAST_MAIL 是只有 GM 做的事.
// js = JsScriptSystem, self = GM 玩家, args = 客户端消息 (VarList): [命令名, 参数...]

var VarList = Java.type("com.d2.serv.game.Kernel.Tools.VarList");

function Arg(args, i)
{
	return String(args.StringValue(i));
}

// GM_BROADCAST 掩码 文字: 掩码 1 聊天频道, 2 广播, 4 平台频道
function GM_BROADCAST(js, self, args)
{
	var kernel = js.GetKernel();
	var mask = parseInt(Arg(args, 1));
	var text = Arg(args, 2);
	if (mask & 1)
		kernel.SysInfoByWorld(1, text, null);
	if (mask & 2)
		kernel.SysInfoByWorld(7, text, null);
	if (mask & 4)
		kernel.SysInfoByWorld(4, text, null);
}

// GM_SWITCH_SCENE 角色名 场景编号
function GM_SWITCH_SCENE(js, self, args)
{
	var kernel = js.GetKernel();
	var name = Arg(args, 1);
	if (!kernel.FindPlayerGameWorld(name))
		return;
	var v = new VarList();
	v.AddInt(4);
	v.AddInt(parseInt(Arg(args, 2)));
	kernel.CommandByName(name, 223, v);
}

// KILL_CHAT 角色名 频道 时间
function KILL_CHAT(js, self, args)
{
	var kernel = js.GetKernel();
	var name = Arg(args, 1);
	var time = parseInt(Arg(args, 3));
	if (!kernel.FindPlayerGameWorld(name) || time <= 0)
		return;
	var v = new VarList();
	v.AddInt(5);
	v.AddInt(parseInt(Arg(args, 2)));
	v.AddInt(time);
	kernel.CommandByName(name, 223, v);
}

// START_NATION_MATCH 类型: 开始国家赛 (NationMatchSystem.StartNationMatch), 类型 1 或 2 (2: 也分 C 组)
function START_NATION_MATCH(js, self, args)
{
	js.GetNationMatchSystem().StartNationMatch(parseInt(Arg(args, 1)));
}

// GM_BROADCAST_MAIL 标题 内容 链接: 系统广播邮件 (邮件域消息 7), 玩家用自定义消息 147 取
function GM_BROADCAST_MAIL(js, self, args)
{
	var v = new VarList();
	v.AddString(Arg(args, 1));
	v.AddString(Arg(args, 2));
	v.AddString(Arg(args, 3));
	js.GetMailSystem().SendBroadCastMail(self, v);
}
