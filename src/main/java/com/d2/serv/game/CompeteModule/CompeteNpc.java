/*
 * Holds a Fight plus score and rank values; CompeteConfig keeps these per tier.
 */
package com.d2.serv.game.CompeteModule;

import com.d2.serv.game.Public.Fight;

public class CompeteNpc {
	Fight m_Fight;
	int m_CompeteScore;
	int m_UpCompeteRank;
}
