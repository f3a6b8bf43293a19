/*
 * Keeps a fixed registry that maps an app package name to one play-control object, built once when
 * the class loads. `createPlayer` does not construct anything: every call for the same key hands
 * back the same shared instance. Any state a play control kept would therefore be shared by all
 * callers. Some keys are string literals and the rest come from each class's `PKG_NAME`, so
 * changing such a constant changes the lookup key.
 */
package com.braderio.t9ikandian.thirdpartplay;

import com.braderio.t9ikandian.thirdpartplay.playcontrol.AbsPlayControl;
import com.braderio.t9ikandian.thirdpartplay.playcontrol.BeePlay;
import com.braderio.t9ikandian.thirdpartplay.playcontrol.CIBNPlay;
import com.braderio.t9ikandian.thirdpartplay.playcontrol.CantvPlay;
import com.braderio.t9ikandian.thirdpartplay.playcontrol.HdpPlay;
import com.braderio.t9ikandian.thirdpartplay.playcontrol.MangoPlay;
import com.braderio.t9ikandian.thirdpartplay.playcontrol.MolitvPlay;
import com.braderio.t9ikandian.thirdpartplay.playcontrol.MoreTvPlay;
import com.braderio.t9ikandian.thirdpartplay.playcontrol.TogicPlay;
import com.braderio.t9ikandian.thirdpartplay.playcontrol.TvHomePlay;
import com.braderio.t9ikandian.thirdpartplay.playcontrol.VstPlay;
import com.braderio.t9ikandian.thirdpartplay.playcontrol.XiaoKPJlay;
import com.braderio.t9ikandian.thirdpartplay.playcontrol.YoukuCIBNPlay;
import com.braderio.t9ikandian.thirdpartplay.playcontrol.YoukuXL;

import java.util.HashMap;

/**
 * The {@code Players} class provides creation of {@link AbsPlayControl}
 * instance by pkg that other APPs which supports T9iKandian.
 */
public class Players {

    /**
     * Keyed by package name. A second put with the same key would silently replace the first
     * entry.
     */
    public static HashMap<String, AbsPlayControl> mPlayers = new HashMap<>();

    static {
        // Runs once during class initialization, so the map is full before any caller can reach
        // `createPlayer`.
        initPlayers();
    }

    /**
     * Create play control instance for the target third party play control pkg
     * @param pkg - pkg of the package
     * @return    - play control instance
     */
    public static AbsPlayControl createPlayer(String pkg) {
        // Returns null for any package that is not registered, including a null `pkg`, so callers
        // must check the result before calling `play`.
        return mPlayers.get(pkg);
    }

    /**
     * Each entry is created eagerly here, even for apps that are not installed on the device.
     */
    private static void initPlayers() {
        mPlayers.put("cn.beevideo",         new BeePlay());
        mPlayers.put("cn.cibntv.ott",       new CIBNPlay());
        mPlayers.put("hdpfans.com",         new HdpPlay());
        mPlayers.put(MangoPlay.PKG_NAME,    new MangoPlay());
        mPlayers.put("com.togic.livevideo", new TogicPlay());
        mPlayers.put(TvHomePlay.PKG_NAME,   new TvHomePlay());
        mPlayers.put(VstPlay.PKG_NAME,      new VstPlay());
        mPlayers.put("com.cibn.tv",         new YoukuCIBNPlay());
        mPlayers.put("com.youku.tv.c",      new YoukuXL());
        mPlayers.put(MoreTvPlay.PKG_NAME,   new MoreTvPlay());
        mPlayers.put("com.molitv.android",  new MolitvPlay());
        mPlayers.put(XiaoKPJlay.PKG_NAME,   new XiaoKPJlay());
        mPlayers.put(CantvPlay.PKG_NAME,    new CantvPlay());
    }

}
