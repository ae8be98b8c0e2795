/*
 * Reads the umeng_config asset text once on construction and parses it again on every getter call.
 * getAppKey returns app_key, or an empty string if parsing fails; getChannel returns channel,
 * falling back to the package name when that value is empty or cannot be read.
 */
package com.android.launcher3.gdtbanner;

import android.content.Context;

import org.json.JSONObject;

public class UmengHelper {
    private Context context;

    private String umengJson;
    public UmengHelper(Context context){
        this.context = context;
        umengJson = FileHelper.getInstance().getTextFromAssets(context, "umeng_config");
    }

    public String getAppKey(){
        String ret = "";
        try{
            JSONObject object = new JSONObject(umengJson);
            ret = object.getString("app_key");
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public String getChannel(){
        String ret = "";
        try{
            JSONObject object = new JSONObject(umengJson);
            ret = object.getString("channel");
            if(ret.length() == 0) {
                ret = context.getPackageName();
            }
        }catch (Exception e){
            e.printStackTrace();
            ret = context.getPackageName();
        }
        return ret;
    }
}
