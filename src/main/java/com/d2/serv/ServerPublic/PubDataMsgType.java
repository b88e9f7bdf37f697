package com.d2.serv.ServerPublic;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * 游戏服务器 <-> 公共数据服务器 (NIOPubDataServer) 的协议.
 *
 * <h3>帧</h3>
 * TCP 上每条消息 = int32 小端 长度 (只算消息体) + 消息体. 消息体 = SendMsg/RecvMsg 格式:
 * int32 类型 | 数据; int = int32 小端; string = int32 n (字节数 + 1) | UTF-8 字节 | 0x00.
 *
 * <h3>VarList</h3>
 * int32 元素个数, 然后每个元素 = int32 类型码 + 值:
 * 1 int32; 2 float (Float.floatToIntBits 的 int32); 3 string (null 写成 ""); 5 对象标识 = 3 个 int32
 * (m_Tier, m_Index, m_Serial); 6 嵌套列表 (AddOther) = 一个 VarList, 其元素的类型码按 Java 类型
 * (Integer 1, Float 2, String 3, FIXEDNESSID 5, ArrayList 6). 一个 "值" (Value) = 一个这样的元素.
 *
 * <h3>游戏服务器 -> 公共数据</h3>
 * <ul>
 * <li>GAME_LOGIN [string 服务器名]: 连接后第一条. 该名字就是 DomainMessage 的 from. 回复: 每个域的全部
 * 数据区名和 sync 数据 (FIELD_ADD, PROP_ADD, REC_ADD, ROW_ADD), 然后该域的 DOMAIN_ADD.</li>
 * <li>SEND_TO_DOMAIN [int 域号, int 消息号, VarList 参数] = IKernel.SendToDomain.</li>
 * <li>PLAYER_ONLINE [string 角色名, string 帐号] / PLAYER_OFFLINE [string 角色名, string 帐号]: 玩家在该游戏服务器
 * 上线/下线. 发给玩家的消息 (..ByPlayerName/..ByPlayerAccount) 只送到玩家所在的服务器; 不在线则不送,
 * CommandByPlayerName 返回 false.</li>
 * </ul>
 *
 * <h3>公共数据 -> 游戏服务器</h3>
 * <ul>
 * <li>DOMAIN_ADD [string 域名, int 域号]: 该域数据已发完; 游戏触发 GameWorld "OnDomainAdd" [域名, 域号].</li>
 * <li>MSG_TO_GAME [int 域号, int 消息号, VarList]: 游戏触发 GameWorld "OnDomainMessage"
 * [域号, 消息号, VarList 的元素...].</li>
 * <li>COMMAND_BY_NAME / COMMAND_BY_ACCOUNT [string 角色名/帐号, int 命令号, VarList]: 对该玩家执行 Command.</li>
 * <li>CUSTOM_BY_NAME / CUSTOM_BY_ACCOUNT [string 角色名/帐号, int 消息号, VarList]: Custom 给该玩家.</li>
 * <li>CUSTOM_BY_CHANNEL [int 频道, int 消息号, VarList]; CUSTOM_BY_WORLD [int 消息号, VarList] (发给每个游戏服务器).</li>
 * <li>SYSINFO_BY_NAME [string 角色名, int 类型, string 文字键, VarList]; SYSINFO_BY_WORLD [int 类型, string 文字键, VarList].</li>
 * <li>MSGBOX_BY_NAME [string 角色名, int 类型, int 回复号, string 文字键, VarList 参数, VarList 上下文] = ShowMsgBox.</li>
 * </ul>
 *
 * <h3>复制 (只复制 sync = true 的属性和表; 数据区名全部复制)</h3>
 * 索引与公共数据服务器上的相同, 删除后不复用 (游戏一侧按索引稀疏保存). 每条以 int 域号, int 数据区号 开头:
 * <ul>
 * <li>FIELD_ADD [d, f, string 名]</li>
 * <li>PROP_ADD [d, f, int 属性号, string 名, Value 初值] (类型 = 值的类型码); PROP_SET [d, f, p, Value]; PROP_DEL [d, f, p]</li>
 * <li>REC_ADD [d, f, int 表号, string 名, int 最大行数, int 列数, int 列类型 x 列数]; REC_DEL [d, f, r]</li>
 * <li>ROW_ADD [d, f, r, int 行 (插在该行前; 等于行数时追加), VarList 各列]; ROW_DEL [d, f, r, int 行] (后面的行上移)</li>
 * <li>REC_CLEAR [d, f, r]; CELL_SET [d, f, r, int 行, int 列, Value]; COL_ADD [d, f, r, int 列, int 类型] (已有行填 0 或 "")</li>
 * </ul>
 * 时间: GetGameWorldNow = System.currentTimeMillis() / 1000 (秒), 游戏服务器在同一台机器上用同一时钟.
 */
public class PubDataMsgType {
	// 游戏服务器 -> 公共数据
	public static final int GAME_LOGIN = 1;
	public static final int SEND_TO_DOMAIN = 2;
	public static final int PLAYER_ONLINE = 3;
	public static final int PLAYER_OFFLINE = 4;

	// 公共数据 -> 游戏服务器
	public static final int DOMAIN_ADD = 100;
	public static final int MSG_TO_GAME = 101;
	public static final int COMMAND_BY_NAME = 102;
	public static final int COMMAND_BY_ACCOUNT = 103;
	public static final int CUSTOM_BY_NAME = 104;
	public static final int CUSTOM_BY_ACCOUNT = 105;
	public static final int CUSTOM_BY_CHANNEL = 106;
	public static final int CUSTOM_BY_WORLD = 107;
	public static final int SYSINFO_BY_NAME = 108;
	public static final int SYSINFO_BY_WORLD = 109;
	public static final int MSGBOX_BY_NAME = 110;

	// 复制
	public static final int FIELD_ADD = 120;
	public static final int PROP_ADD = 121;
	public static final int PROP_SET = 122;
	public static final int PROP_DEL = 123;
	public static final int REC_ADD = 124;
	public static final int REC_DEL = 125;
	public static final int ROW_ADD = 126;
	public static final int ROW_DEL = 127;
	public static final int REC_CLEAR = 128;
	public static final int CELL_SET = 129;
	public static final int COL_ADD = 130;

	/** 写一个值 (类型码 + 值) */
	public static void AddValue(SendMsg m, int type, Object v) {
		// The type code always comes first, so the reader knows how many bytes the value takes.
		m.AddInt(type);
		switch (type) {
		case 1:
			// A null is written as the zero value of its type, so the element count stays aligned
			// with the data.
			m.AddInt(v == null ? 0 : ((Number) v).intValue());
			break;
		case 2:
			m.AddInt(Float.floatToIntBits(v == null ? 0f : ((Number) v).floatValue()));
			break;
		case 3:
			m.AddString(v == null ? "" : v.toString());
			break;
		case 5:
			FIXEDNESSID id = v == null ? new FIXEDNESSID() : (FIXEDNESSID) v;
			m.AddInt(id.m_Tier);
			m.AddInt(id.m_Index);
			m.AddInt(id.m_Serial);
			break;
		case 6:
			// Elements of a nested list carry their own codes, taken from their Java class by
			// TypeOf.
			ArrayList<?> l = v == null ? new ArrayList<Object>() : (ArrayList<?>) v;
			m.AddInt(l.size());
			for (Object o : l)
				AddValue(m, TypeOf(o), o);
			break;
		default:
			throw new IllegalArgumentException("VarList type " + type);
		}
	}

	/**
	 * A Double is sent as code 2 and narrowed to float. Any class not listed falls back to code 1
	 * and is written through Number.intValue, so a Long keeps only its low 32 bits.
	 */
	static int TypeOf(Object o) {
		if (o instanceof Float || o instanceof Double)
			return 2;
		if (o instanceof String)
			return 3;
		if (o instanceof FIXEDNESSID)
			return 5;
		if (o instanceof ArrayList)
			return 6;
		return 1;
	}

	/** 读一个值 (类型码 + 值); 返回 Integer/Float/String/FIXEDNESSID/ArrayList */
	public static Object GetValue(RecvMsg m, int[] typeOut) {
		// typeOut hands the code back so that GetVarList can rebuild each element with its
		// original type.
		int type = m.GetInt();
		typeOut[0] = type;
		switch (type) {
		case 1:
			return m.GetInt();
		case 2:
			return Float.intBitsToFloat(m.GetInt());
		case 3:
			return m.GetString();
		case 5:
			return new FIXEDNESSID(m.GetInt(), m.GetInt(), m.GetInt());
		case 6:
			ArrayList<Object> l = new ArrayList<Object>();
			// A count of zero or less yields an empty list.
			for (int n = m.GetInt(); n > 0; n--)
				l.add(GetValue(m, new int[1]));
			return l;
		default:
			throw new IllegalArgumentException("VarList type " + type);
		}
	}

	/** 写 VarList (null 写成空表) */
	public static void AddVarList(SendMsg m, VarList v) {
		// A null VarList is written as count 0 and reads back as an empty list, not as null.
		int n = v == null ? 0 : v.Size();
		m.AddInt(n);
		for (int i = 0; i < n; i++)
			AddValue(m, v.Type(i), v.GetValue(i));
	}

	public static VarList GetVarList(RecvMsg m) {
		VarList v = new VarList();
		int[] type = new int[1];
		for (int n = m.GetInt(); n > 0; n--) {
			Object o = GetValue(m, type);
			v.AddTypeValue(type[0], o);
		}
		return v;
	}

	/** 写一帧: int32 小端 长度 + 消息体 */
	public static void WriteFrame(OutputStream out, SendMsg m) throws IOException {
		int n = m.GetSize();
		// Little endian; for example, a body of 260 bytes gives the header 04 01 00 00.
		out.write(new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24) });
		out.write(m.GetData(), 0, n);
		out.flush();
	}

	/** 读一帧 (公共数据服的连接: 最长 64 MB); 连接关闭时返回 null */
	public static RecvMsg ReadFrame(InputStream in) throws IOException {
		// 64 MB is 67108864 bytes, an upper bound on a single body.
		return ReadFrame(in, 64 * 1024 * 1024);
	}

	/** 读一帧, 消息体最长 max 字节; 连接关闭时返回 null */
	public static RecvMsg ReadFrame(InputStream in, int max) throws IOException {
		DataInputStream din = new DataInputStream(in);
		byte[] h = new byte[4];
		// The first byte is read on its own so that a close between frames returns null. A close
		// inside a frame makes readFully throw EOFException.
		int first = din.read();
		if (first < 0)
			return null;
		h[0] = (byte) first;
		din.readFully(h, 1, 3);
		int n = (h[0] & 0xff) | (h[1] & 0xff) << 8 | (h[2] & 0xff) << 16 | (h[3] & 0xff) << 24;
		// A body shorter than 4 bytes cannot hold the int32 type.
		if (n < 4 || n > max)
			throw new IOException("bad frame length " + n);
		byte[] b = new byte[n];
		din.readFully(b);
		return new RecvMsg(b, n);
	}
}
