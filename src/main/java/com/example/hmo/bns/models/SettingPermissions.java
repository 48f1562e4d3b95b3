/*
 * Decides whether one of three prompts about saving modes may be shown, combining Tools gates,
 * stored settings 17, 18 and 19 (each read with default false), the mobile-data connection state
 * and a 16 percent battery threshold.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.tools.Connectivity;
import com.example.hmo.bns.tools.Tools;

public class SettingPermissions {


    public static boolean canAskDisallowSavingMode(Context context){
        // Needs setting 19 on, no mobile-data connection and battery at 16 percent or more.
        return Tools.canAskDisallowSavingMode(context)&&Setting.checkSetting(19,context,false)&&!Connectivity.isConnectedMobile(context)&&Tools.getBatteryPercentage(context)>=16&&Tools.isOkForLastAskDisplay(context);
    }

    public static boolean canAskToAllowPowerSaving(Context context){
        return Tools.canAskBatteryUse(context)&&Tools.getBatteryPercentage(context)<16&&!Setting.checkSetting(18,context,false)&&Tools.isOkForLastAskDisplay(context);
    }

    public static boolean canAskToAllowDataSaving(Context context){
        return Tools.canAskMobileDataUse(context)&&Connectivity.isConnectedMobile(context)&&!Setting.checkSetting(17,context,false)&&!Setting.checkSetting(19,context,false)&&Tools.isOkForLastAskDisplay(context);
    }
}
