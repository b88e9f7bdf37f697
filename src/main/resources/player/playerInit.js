// 新角色的初始装备和初始道具 (Nashorn, 经 IKernel.JsRunFun 调用)

var PlaceItemInfo = Java.type("com.d2.serv.game.Public.PlaceItemInfo");

// EquipSystem: 建装备箱时调用. js = JsScriptSystem, self = 玩家, popsinger = 人气值,
// list = ArrayList<String>, 放入初始装备的配置编号 (只用第一项)
function InitPlayerEquip(js, self, popsinger, list)
{
	list.add("i0002");
}

// PackSystem: 建第一个背包时调用. list = ArrayList<PlaceItemInfo>, 放入初始道具
function InitPlayerItem(js, self, list)
{
	list.add(new PlaceItemInfo("i0001", 5));
}
