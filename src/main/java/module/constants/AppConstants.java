/*
 * Static holder for the app's fixed strings and numbers (store links, contact address,
 * file-provider authority, titles, offline asset names and counts) plus one helper that builds a
 * list of font paths from the assets folder. getFontArray reads the asset listing under
 * "All_Fonts" and prefixes each entry with a folder name taken from a string resource. Every
 * failure path yields an empty list instead of an exception. The class cannot be instantiated, and
 * its members are used only through static access.
 */
package module.constants;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.velmeria.R;

import java.util.ArrayList;

public class AppConstants {


    //main json link
    public static final String LINK_APP="http://www.frames-host.example/json/samplemaker/halloweenall.json";

    public static final String APP1 = "market://details?id=exampledev.com.beautyplus";
    public static final String APP2 = "market://details?id=samplemaker.com.lovestickers";
    public static final String APP3 = "market://details?id=samplemaker.com.lovequotes";
    public static final String APP4 = "market://details?id=exampledev.com.Lovegifstickers";
    public static final String APP5 = "market://details?id=com.exampledev.huggif";
    public static final String APP6 = "market://details?id=com.exampledev.goodmoringstickers";
    public static final String APP7 = "market://details?id=com.exampledev.goodeveningstickers";
    public static final String APP8 = "market://details?id=com.exampledev.freeemoticons";
    public static final String APP9 = "market://details?id=exampledev.com.cartooncharacterstickers";
    public static final String APP10 = "market://details?id=com.exampledev.breakup";
    public static final String SENDEMAIL = "samplemaker@mail.example";

    // this is for provider calling
    public static final String CAMERA_PROVIDER = "com.exampledevhalloweenframes.provider";
    // this is for rate us
    public static final String ACCOUNT_NAME = "https://play.google.com/store/apps/developer?id=ExampleDev";
    public static final String ACCOUNT_RATE = "market://details?id=com.exampledevhalloweenframes";
    // this is for own app title goes here
    public static final String APP_TITLE = "Halloween Photo Frames";

    /**
     * Offline counts are stored next to the asset names on the following lines.
     */
    public static final int OFFLINE_FRAMESCOUNT = 12;
    public static final int OFFLINE_STICKERSCOUNT = 48;
    public static final String OFFLINE_FRAMES = "halloween";
    public static final String OFFLINE_STICKERS = "stickers";

    // this is for own app name goes here
    public static final String APP_PNAME = "com.exampledevhalloweenframes";
    // this is for application add goes here
    public static final String SELF_ADD = "market://details?id=com.exampledevprincessphotoframes";
    // this is for own app link goes here
    public static final String APP_NAME = "https://play.google.com/store/apps/details?id=com.exampledevhalloweenframes&hl=en";



    /**
     * Private so that the class is used only through its static members.
     */
    private AppConstants() {
    }

    /**
     * Returns one entry per file or folder under assets/All_Fonts, each made from the string
     * resource txt_assetsFontFolderName followed by the entry name. With entries "a.ttf" and
     * "b.ttf", the list holds prefix+"a.ttf" and prefix+"b.ttf", in listing order.
     */
    public static ArrayList<String> getFontArray(Context ctx){
        try {
            final ArrayList<String> fontFolderName = new ArrayList<String>();
            final AssetManager assetManager = ctx.getAssets();
            final String[] foldersFontsList = assetManager.list("All_Fonts");
            // If list returned null, reading length here throws NullPointerException, and the
            // catch below turns it into an empty list.
            Log.e("---------","---foldersFontsList----"+foldersFontsList.length);
            if(foldersFontsList != null){
                for(String s:foldersFontsList){
                    fontFolderName.add(ctx.getString(R.string.txt_assetsFontFolderName)+s);
                }
            return fontFolderName;
            }else{
                return new ArrayList<String>();
            }
        }catch (Exception e){
            return new ArrayList<String>();
        }
    }

    public static class Config {
        /**
         * A compile-time false constant, so any code branching on it can be dropped by the
         * compiler.
         */
        public static final boolean DEVELOPER_MODE = false;
    }
}
