package com.d2.serv.pubdata.Fight;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;
import com.d2.serv.pubdata.Domain.NIOPubDataServer;

/**
 * 战报域 "fight": 把游戏服务器算完的战斗 (FightSave.SaveFile) 存成战报文件, 放在 work/Resource/FightServer.ini
 * 的地址所对应的目录 (pubdata.FIGHTPATH) 里, 文件名回给游戏服务器; 保存/删除玩家收藏的战报.
 * 不复制任何数据区.
 * 0 [战报文本, reason, win, n, 己方人数, n 个玩家名, m, m 个战斗者名, reason 自带的值.., 时间]
 *   -> 回 0: 同一列表, 第 0 个换成文件名 (FightSystem/CompeteSystem/ArenaSystem/... OnDomainMessage 读它)
 * 2 [源文件, 目标文件]  复制战报 (收藏, 目标为 fight/private/uid/...)
 * 3 [文件或目录]        删除收藏的战报, 或玩家的整个目录 private/uid
 */
public class FightServer implements IDomainServer {

	IDomain m_Domain;
	/** 战报目录, 即 FightServer.ini 中地址 .../fight/ 所指的目录 */
	File m_Root;

	@Override
	public void InitServer(IDomain domain) {
		m_Domain = domain;
		m_Root = new File(NIOPubDataServer.m_Settings.get("pubdata.FIGHTPATH", "target/fight"));
		m_Root.mkdirs();
	}

	@Override
	public void DomainMessage(IDomain domain, int type, String from, VarList msg) {
		try {
			switch (type) {
			case 0: {
				// createTempFile makes a unique name inside m_Root, so reports written in the same
				// game time do not overwrite each other. The prefix "f" + time + "_" always has
				// the three characters the method needs.
				File f = File.createTempFile("f" + domain.GetGameWorldNow() + "_", ".fight", m_Root);
				Files.write(f.toPath(), msg.StringValue(0).getBytes(StandardCharsets.UTF_8));
				VarList reply = new VarList();
				reply.AddString(f.getName());
				// This copies items 1 to the end behind the file name, so the reply is the request
				// with item 0 swapped. For example, a 5-item message copies 4 items.
				reply.Unite(msg, 1, msg.Size() - 1);
				domain.SendMsgToGameServer(from, 0, reply);
				break;
			}
			case 2: {
				File dst = Path(msg.StringValue(1));
				// The first favourite of a uid creates private/uid here.
				dst.getParentFile().mkdirs();
				Files.copy(Path(msg.StringValue(0)).toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
				break;
			}
			case 3:
				Delete(Path(msg.StringValue(0)));
				break;
			default:
				break;
			}
		} catch (IOException e) {
			domain.Trace("fight " + type + ": " + e);
		}
	}

	/** 战报的相对路径 -> 目录里的文件; 收藏的路径以 "fight/" 开头 (地址已含 fight/), 清空时不带. 不许出目录 */
	File Path(String name) throws IOException {
		// m_Root is already the fight directory, so the "fight/" of a favourite path would double
		// it.
		if (name.startsWith("fight/"))
			name = name.substring(6);
		File f = new File(m_Root, name).getCanonicalFile();
		// The check works on canonical paths, so ".." or links cannot leave m_Root. The separator
		// stops a sibling such as "fight2" from passing the prefix test. An empty name, including
		// a bare "fight/", would mean the root itself and is refused.
		if (name.length() == 0 || !f.getPath().startsWith(m_Root.getCanonicalPath() + File.separator))
			throw new IOException("not a fight file: " + name);
		return f;
	}

	/**
	 * Children go first because File.delete fails on a non-empty directory. listFiles gives null
	 * for a plain file. Failed deletes are ignored.
	 */
	static void Delete(File f) {
		File[] sub = f.listFiles();
		if (sub != null)
			for (File s : sub)
				Delete(s);
		f.delete();
	}
}
