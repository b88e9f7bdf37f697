// 不能用作角色名的名字 (BlackSystem, 游戏世界加载时调用): 放入 list (VarList)
function GetBlackName(list)
{
	list.AddString("GM");
	list.AddString("系统");
}
