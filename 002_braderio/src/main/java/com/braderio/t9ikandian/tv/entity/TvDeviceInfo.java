/*
 * Keeps a process-wide static snapshot of the running device's android.os.Build fields and MAC
 * address, and classifies the device into one of the BOXID codes held in boxId. The static
 * initializer fills the keyword tables and sets boxId to 0. initBoxInfo then copies the Build
 * fields and chooses boxId from the model and manufacturer. getTvName, isInphic, isDiyoumeite and
 * printfInfo only read this shared state. The first three dereference model, host or manufacturer,
 * so initBoxInfo must run before any of them.
 */
package com.braderio.t9ikandian.tv.entity;

import android.os.Build;

import com.braderio.t9ikandian.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TvDeviceInfo {
    public static String XIAOMI = "Xiaomi";
    public static String Tmall = "Tmall";
    public static String LENOVO = "LENOVO";
    public static String LETV = "MStar Semiconductor, Inc.";
    public static String LEBOX = "MBX";
    public static String HISENSE = "Hisense";

    /*
     * 以下为电视相关信息
     */
    public static String board;

    public static String bootloader;
    public static String brand;
    public static String device;
    public static String display;
    public static String fingerprint;
    public static String hardware;
    public static String host;
    public static String id;
    public static String manufacturer;
    public static String model;
    public static String product;
    public static String serial;
    public static String tags;
    public static String type;
    public static String user;
    public static String controlPort;
    //-100 UDP
    public static final int BOXID_UDP = -100;

    //0 android 其他
    //1 小米电视盒子模式
    public static final int BOXID_MI = 1;

    //2 天猫
    public static final int BOXID_TMALL = 2;
    //3 ADB
    public static final int BOXID_ADB = 3;

    //4 乐视电视
    public static final int BOXID_LETV = 4;

    //5 创维电视
    public static final int BOXID_SKYWORTH = 5;

    //6 海信电视
    public static final int BOXID_HISENSE = 6;

    //7 康佳电视
    public static final int BOXID_KONKA = 7;

    //8 PPTV电视
    public static final int BOXID_PPTV = 8;

    //9 索尼电视
    public static final int BOXID_SONY_TV = 9;

    //10 暴风TV
    public static final int BOXID_BAOFENG = 10;

    //11 视加电视
    public static final int BOXID_SHIJIA = 11;

    //12 美如画电视
    public static final int BOXID_MEIRUHUA = 12;

    //13 荣耀tv
    public static final int BOXID_RONGYAO = 13;

    //14 海美迪
    public static final int BOXID_HAIMEIDI = 14;

    //PC安卓
    public static final int BOXID_ANDROID_PAD = 100;

    //新协议
    public static final int BOXID_PROTOCOL = 101;

    /**
     * Holds a BOXID code; it stays 0 until initBoxInfo finds a matching model keyword or
     * manufacturer.
     */
    public static int boxId;

    /**
     * Every key in mListKey has an entry here, so the lookup in initBoxInfo never returns null and
     * the unboxing into boxId cannot fail.
     */
    private static final Map<String, Integer> mBoxIds = new HashMap<String, Integer>();

    /**
     * Sets the search order for initBoxInfo, where the first key contained in the lowercased model
     * wins. For example, model "X-MagicBox2" lowercases to "x-magicbox2", matches "magicbox" and
     * sets boxId to BOXID_TMALL (2).
     */
    private static final List<String> mListKey = new ArrayList<String>();

    // 不按英菲克盒子处理的型号
    private static List<String> mListInphic = new ArrayList<String>();

    static {
        mListKey.add("mibox");
        mListKey.add("mitv");
        mListKey.add("magicbox");
        mListKey.add("lenovo");
        mListKey.add("vidaa");

        mBoxIds.put("mibox", BOXID_MI);
        mBoxIds.put("mitv", BOXID_MI);

        mBoxIds.put("lenovo", BOXID_ANDROID_PAD);

        mBoxIds.put("magicbox", BOXID_TMALL);

        mBoxIds.put("vidaa", BOXID_HISENSE);
        initInphic();
        boxId = 0;

    }

    public static void initBoxInfo() {
        board = Build.BOARD;
        bootloader = Build.BOOTLOADER;
        brand = Build.BRAND;
        device = Build.DEVICE;
        display = Build.DISPLAY;
        fingerprint = Build.FINGERPRINT;
        hardware = Build.HARDWARE;
        host = Build.HOST;
        id = Build.ID;
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        product = Build.PRODUCT;
        serial = Build.SERIAL;
        tags = Build.TAGS;
        type = Build.TYPE;
        user = Build.USER;

        mac = NetworkUtils.getMacAddress();
        try {
            // boxId is not reset before this search, so when no key matches it keeps its earlier
            // value, which is 0 on the first call.
            if (model != null) {
                for (String key : mListKey) {
                    if (!model.toLowerCase().contains(key)) continue;
                    boxId = mBoxIds.get(key);
                    break;
                }
            }
        } catch (Exception ex) {
            // An exception in the search is only printed, and boxId keeps whatever value it
            // already had.
            ex.printStackTrace();
        }
        // This check runs after the keyword loop, so a manufacturer match overrides any code
        // chosen from the model.
        if (manufacturer.toLowerCase().contains("sony")) {
            boxId = BOXID_SONY_TV;
        }
    }

    /**
     * Checks run in a fixed priority and the first hit returns. The model tests use the lowercased
     * model, while the first manufacturer test is case-sensitive on the raw value. A device that
     * matches nothing gets the generic label at the end.
     */
    public static String getTvName() {
        String model = TvDeviceInfo.model.toLowerCase();
        if (TvDeviceInfo.manufacturer.contains("CANTV超能电视")) return "看尚电视";
        if (model.contains("mitv")) return "小米电视";

        // mi box
        if (model.contains("mibox")) return "小米盒子";
        if (model.contains("inphic")) return "英菲克盒子";
        if (model.contains("magicbox")) return "阿里云盒子";
        if (model.contains("vidaa")) return "海信电视";
        if (isDiyoumeite()) return "迪优美特";

        // Sony tv
        if (manufacturer.toLowerCase().contains("sony")) return "索尼电视";

        return "智能设备";
    }

    public static String mac;

    /**
     * Containment is tested on the lowercased model but exclusion on the uppercased model. For
     * example, model "Inphic_i9h" uppercases to "INPHIC_I9H", is found in mListInphic, and the
     * method returns false.
     */
    public static boolean isInphic() {
        return model.toLowerCase().contains("inphic") && !mListInphic.contains(model.toUpperCase());
    }

    /**
     * Returns true if any of three tests passes: the model contains "dyos"; the host contains
     * "diyomate" (case-sensitive); or the model contains "box" while host and manufacturer equal
     * fixed values, compared after lowercasing.
     */
    public static boolean isDiyoumeite() {
        return model.toLowerCase().contains("dyos") || host.contains("diyomate")
                || (model.toLowerCase().contains("box") && host.toLowerCase().equals("android") && manufacturer.toLowerCase().equals("rockchip"));
    }

    /**
     * Called once from the static initializer. Each further call appends the nine names again,
     * which does not change what contains returns in isInphic.
     */
    public static void initInphic() {
        mListInphic.add("INPHIC_I9H");
        mListInphic.add("INPHIC_I9E");
        mListInphic.add("INPHIC_H3");
        mListInphic.add("INPHIC_RK3128");
        mListInphic.add("INPHIC_I6M");
        mListInphic.add("INPHIC_I5Pro");
        mListInphic.add("INPHIC_RK3368");
        mListInphic.add("INPHIC_GT5");
        mListInphic.add("INPHIC_I10M");
    }

    /**
     * Fields not yet set by initBoxInfo print as "null", and boxId is not part of the string.
     */
    public static String printfInfo() {
        return "TvDeviceInfo{" +
                "model='" + model + '\'' +
                ", board='" + board + '\'' +
                ", bootloader='" + bootloader + '\'' +
                ", brand='" + brand + '\'' +
                ", device='" + device + '\'' +
                ", display='" + display + '\'' +
                ", fingerprint='" + fingerprint + '\'' +
                ", hardware='" + hardware + '\'' +
                ", host='" + host + '\'' +
                ", id='" + id + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", product='" + product + '\'' +
                ", serial='" + serial + '\'' +
                ", tags='" + tags + '\'' +
                ", type='" + type + '\'' +
                ", user='" + user + '\'' +
                ", controlPort='" + controlPort + '\'' +
                ", mac='" + mac + '\'' +

                '}';
    }
}
