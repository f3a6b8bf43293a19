package com.braderio.m9ikandian.model.connect;

import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.CtrlTvPacket;
import com.braderio.m9ikandian.model.connect.port.ConnectPorts;
import com.braderio.m9ikandian.model.connect.state.ConnectStateListener;

/**
 * 遥控电视：按键、请求，都经电视端的命令通道（ConnectManager）
 */
public class ConnectController {
    /**
     * 用户选了盒子、还没连上（登录）时为 true
     */
    public static boolean isConnecting;
    private static ConnectController instance;

    public static synchronized ConnectController getInstance() {
        if (instance == null) {
            instance = new ConnectController();
        }
        return instance;
    }

    /**
     * 遥控这个盒子：连上它的命令通道（已在连接时不再连接）
     */
    public void startConnect(String ip, int boxId) {
        ConnectManager.getInstance().connect(ip, ConnectPorts.CONN_PORT, ApiConstants.API_CONNECT);
    }

    /**
     * 按键：0 上、1 下、2 左、3 右、4 确定、5 主页、6 返回、7 音量加、8 音量减、9 电源、10 菜单
     */
    public void sendKey(int keyCode) {
        CtrlTvPacket packet = new CtrlTvPacket();
        packet.keyCode = keyCode;
        ConnectManager.getInstance().sendPacket(packet);
    }

    public void sendRequest(BasePacket packet) {
        ConnectManager.getInstance().sendPacket(packet);
    }

    public void addStateListener(ConnectStateListener listener) {
        ConnectManager.getInstance().addListener(listener);
    }

    public void removeStateListener(ConnectStateListener listener) {
        ConnectManager.getInstance().removeListener(listener);
    }
}
