package cn.syteto.handwritingkorean.util;

import android.content.Context;

import cn.syteto.handwritingkorean.R;

import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleHelper {

    /**
     * Exact, case-sensitive match against a fixed code list, so "zh-TW" matches but "zh-HK" does
     * not. Null is never in the list and returns false.
     */
    public static boolean isSupportedLanguage(String t) {
        List<String> mlang = new ArrayList<>();
        String[] langs = "hi,ps,fil,hmn,hr,ht,hu,yi,hy,zh,id,af,is,it,am,iu,ar,pt-PT,ja,az,zu,ro,ceb,ru,be,bg,bn,jv,jw,sa,bs,sd,see,zh-yue,si,ka,sk,sl,sm,sn,so,sq,ca,sr,kk,km,su,kn,sv,ko,sw,zh-TW,ku,co,ta,ky,uzs,cs,te,tg,th,ti,la,cy,lb,tl,da,tr,tt,de,lo,lt,lv,zh-CN,ug,uk,dz,lis,mg,mi,ur,mk,ml,haw,mn,mr,uz,ms,el,mt,en,eo,chr,my,es,et,eu,vi,nb,ne,fa,nl,nn,no,fi,mul,nv,ny,fr,rom,fy,ga,gd,or,gl,pt,mni,und,gu,xh,pa,ckb,pl,he"
                .split(",");
        for (String lang : langs) mlang.add(lang);
        if (mlang.contains(t)) return true;
        else return false;
    }

    /**
     * Returns "en" when the device language equals lang_from or is unsupported. Otherwise it
     * returns the saved "translate_to" preference, with the device language as its default.
     */
    public static final String getTargetLanguage(Context ctx) {

        String lang = Locale.getDefault().getLanguage();

        // Fall back to English when the device language is the source language or not supported
        if ((lang.equals(ctx.getString(R.string.lang_from))) || (!isSupportedLanguage(lang)))
            lang = "en";
        else lang = SPUtils.getInstance().getString("translate_to", lang);
        return lang;

    }

}
