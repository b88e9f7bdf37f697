// 猎狼任务 (Task.ini 10001) 的脚本
// 接受前: items 中列出接任务时要给的道具 (PlaceItemInfo), 这里不给道具
function OnTestTaskAccept(js, player, task, items) {
}

// 接受后: 提示玩家去哪里猎狼
function OnAfterTaskAccept(js, player, task) {
	js.GetKernel().SysInfo(player, 1, "Task_10001_Hint", null);
}
