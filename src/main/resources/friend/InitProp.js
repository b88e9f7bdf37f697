// 加好友请求邮件 (FriendSystem.LoadResource): list (ArrayList<String>) 第 0 项 = 标题, 第 1 项 = 内容
function InitPropAddFriendWord(list)
{
	list.add("好友请求");
	list.add("{0}想加你为好友");
}
