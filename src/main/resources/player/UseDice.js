// 掷骰子 (DiceSystem)

var VarList = Java.type("com.d2.serv.game.Kernel.Tools.VarList");

// js = JsScriptSystem, self = 玩家, points = ArrayList<Integer>, 六个骰子的点数 (1-6).
// 按点数之和给经验, 把点数和得到的经验发给客户端 (253 掷色子活动信息)
function UseDiceMain(js, self, points)
{
	var msg = new VarList();
	var sum = 0;
	for (var i = 0; i < points.size(); i++)
	{
		sum += points.get(i);
		msg.AddInt(points.get(i));
	}
	var exp = js.GetLevelSystem().AddExpWithOutHint(self, sum * 10);
	msg.AddInt(exp);
	js.GetKernel().Custom(self, 253, msg);
}

// 清掉客户端显示的上次结果
function ClearDiceBuffer(js, self)
{
	js.GetKernel().Custom(self, 253, new VarList());
}
