// 新角色第一次登录的设置 (SetSystem, OnFirstLogin 第 2 步)

// js = JsScriptSystem, self = 玩家: 初始银币
function firstset(js, self)
{
	js.GetCapitalSystem().IncCapital(self, 0, 1000, 0, "firstset");
}

// 选了人数最少的国家时的奖励银币
function minnation(js, self)
{
	js.GetCapitalSystem().IncCapital(self, 0, 500, 0, "minnation");
}
