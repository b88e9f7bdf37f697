package com.d2.serv.game.Kernel.Kernel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.d2.serv.ServerPublic.PubDataMsgType;
import com.d2.serv.ServerPublic.RecvMsg;
import com.d2.serv.ServerPublic.SendMsg;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * 游戏客户端协议. 帧 = int32 LE 长度 N + N 字节消息体; 消息体为 SendMsg/RecvMsg 格式 (int32 类型 | 数据).
 * VarList = int32 个数, 每个元素 int32 类型码 + 值: 1 int32, 2 float (int32 位), 3 字符串,
 * 5 对象标识 (3 个 int32), 6 嵌套列表 (同样的 个数 + 元素).
 */
public class NetMsg {
	// 客户端 -> 服务器
	public static final int C_LOGIN = 1; // str 帐号 (或登录键), str 角色名, VarList 建角参数 [性别, 形象, 国家] (可空), str 密码 (可无: 按登录键登录)
	public static final int C_CUSTOM = 2; // int 消息号, VarList 参数
	public static final int C_MSGBOX = 3; // int 对话框序号, int 结果 (0 拒绝, 1 同意)
	public static final int C_SELECT = 4; // obj 对象 (NPC/道具), int 功能号
	public static final int C_LOGOUT = 5; // -
	// 服务器 -> 客户端
	public static final int S_LOGIN = 101; // int 结果 (1 成功, 0 失败), obj 玩家, str 角色名, int 是否初次登录; 须建角色而没给建角参数时 (失败) 另有 VarList [1, 建角参数名...] 和 VarList [4, 各国角色数...]
	public static final int S_CUSTOM = 102; // int 消息号, VarList
	public static final int S_SYSINFO = 103; // int 类型, str 文本键, VarList 参数
	public static final int S_MSGBOX = 104; // int 序号, int 对话框类型, int 样式, str 文本键, VarList 参数
	public static final int S_MENU = 105; // obj NPC, str 标题, VarList 标题参数, int 条目数, 每条: int 种类 (0 菜单, 1 任务), str 文本键, int 功能号, VarList 参数
	public static final int S_CLOSEMENU = 106; // -
	public static final int S_VIEW_ADD = 107; // int 视图号, obj 容器, int 容量, VarList [格子, obj 道具, str 配置]...
	public static final int S_VIEW_REMOVE = 108; // int 视图号
	public static final int S_VIEW_SLOT = 109; // int 视图号, int 格子, obj 道具 (空格为 0:0:0), str 配置
	// 场景里看得见的对象 (NPC, 没隐身的在线玩家), 每个 6 项: obj 对象, str 配置, str 类名, str 名字, float x, float z
	public static final int S_SCENE = 110; // 进入场景 (登录, 换场景): obj 场景, str 场景配置, VarList 其中的对象 (不含自己), 每个 6 项
	public static final int S_APPEAR = 111; // 对象在本场景出现或移动 (建出, 移入, 不再隐身): VarList 6 项
	public static final int S_DISAPPEAR = 112; // 对象离开本场景 (销毁, 移出, 隐身, 下线): obj 对象

	/**
	 * Wire order is tier, index, serial; GetObject must read the same order.
	 */
	public static void AddObject(SendMsg sm, FIXEDNESSID id) {
		sm.AddInt(id.m_Tier);
		sm.AddInt(id.m_Index);
		sm.AddInt(id.m_Serial);
	}

	/**
	 * Java evaluates arguments left to right, so the three reads fill tier, index and serial in
	 * wire order.
	 */
	public static FIXEDNESSID GetObject(RecvMsg rm) {
		return new FIXEDNESSID(rm.GetInt(), rm.GetInt(), rm.GetInt());
	}

	/**
	 * Type code matching VarList: Integer/Long/Short/Byte -> 1 (a Long is still coded as a 32-bit
	 * int), other Numbers such as Float or Double -> 2, ids -> 5, ArrayList -> 6. Anything else,
	 * null included, falls through to 3 (string).
	 */
	static int TypeOf(Object o) {
		if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte)
			return 1;
		if (o instanceof Number)
			return 2;
		if (o instanceof FIXEDNESSID)
			return 5;
		if (o instanceof java.util.ArrayList)
			return 6;
		return 3;
	}

	// VarList 和帧的编码与各服务器之间的连接相同 (PubDataMsgType)
	public static void AddVarList(SendMsg sm, VarList v) {
		// Sharing the server-to-server encoding keeps client and internal VarLists byte-identical;
		// a change there changes the client protocol too.
		PubDataMsgType.AddVarList(sm, v);
	}

	public static VarList GetVarList(RecvMsg rm) {
		return PubDataMsgType.GetVarList(rm);
	}

	public static void WriteFrame(OutputStream out, SendMsg sm) throws IOException {
		PubDataMsgType.WriteFrame(out, sm);
	}

	/**
	 * 16 * 1024 * 1024 = 16,777,216 bytes, the largest body length ReadFrame accepts;
	 * NIOGamedbServer uses the same limit.
	 */
	static final int MAX_FRAME = 16 * 1024 * 1024;

	// 读一帧 (最长 16 MB), 连接结束时返回 null
	public static RecvMsg ReadFrame(InputStream in) throws IOException {
		return PubDataMsgType.ReadFrame(in, MAX_FRAME);
	}
}
