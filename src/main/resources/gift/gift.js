// 等级礼包 (GiftSystem, 升级时调用)

var VarList = Java.type("com.d2.serv.game.Kernel.Tools.VarList");

// 等级 -> 礼包编号 (role/gift.ini)
var LevelGift = { 2: "lv2", 5: "lv5" };

// level = 新等级, oldlevel = 升级前的等级; 返回这次升过的等级对应的礼包编号
function LevelUp(level, oldlevel)
{
	var gifts = new VarList();
	for (var l = oldlevel + 1; l <= level; l++)
	{
		if (LevelGift[l] != undefined)
			gifts.AddString(LevelGift[l]);
	}
	return gifts;
}
