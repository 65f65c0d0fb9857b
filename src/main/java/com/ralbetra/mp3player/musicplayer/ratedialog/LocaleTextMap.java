/*
 * Builds a fixed table of dialog strings keyed by lowercase locale code, each value an
 * AssetDrawableLoader holding four strings. A key is either a bare language code or a language
 * followed directly by a country with no separator, as in "zhcn". That is the same form RateDialog
 * builds before falling back to the bare language and then "en". Because the class extends a raw
 * HashMap, get returns Object, and readers must cast the value before reading its fields.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import java.util.HashMap;

final class LocaleTextMap extends HashMap {
    /**
     * All entries are added here, so each new instance builds its own fourteen value objects; no
     * other code in this class adds or removes keys.
     */
    LocaleTextMap() {
        // The readable entries show the argument order: title, message, decline label, then accept
        // label.
        this.put("en", new AssetDrawableLoader("Share", "If you like this App, please share with your friends, thank you for your support!", "Later", "OK"));
        // Country-specific key: lowercase language plus lowercase country, joined with nothing
        // between them. A locale with language "zh" and country "CN" forms "zhcn" and matches here
        // before the bare "zh" entry below is tried.
        this.put("zhcn", new AssetDrawableLoader("\u5206\u4eab", "\u5982\u679c\u60a8\u559c\u6b22\u8fd9\u4e2a\u5e94\u7528\uff0c\u8bf7\u5206\u4eab\u7ed9\u60a8\u7684\u670b\u53cb\u4eec\uff0c\u611f\u8c22\u60a8\u5bf9\u6211\u4eec\u7684\u652f\u6301\uff01", "\u4e0b\u6b21\u5427", "\u597d\u7684"));
        // Reached when the language-plus-country key is absent: language "zh" with country "TW"
        // forms "zhtw", which has no entry, so a lookup that falls back to the language alone
        // lands here.
        this.put("zh", new AssetDrawableLoader("\u5206\u4eab", "\u5982\u679c\u60a8\u559c\u6b61\u9019\u500b\u61c9\u7528\uff0c\u8acb\u5206\u4eab\u7d66\u60a8\u7684\u670b\u53cb\u5011\uff0c\u611f\u8b1d\u60a8\u5c0d\u6211\u5011\u7684\u652f\u6301\uff01", "\u4e0b\u6b21\u5427", "\u597d\u7684"));
        this.put("ru", new AssetDrawableLoader("\u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f", "\u0415\u0441\u043b\u0438 \u0432\u0430\u043c \u043d\u0440\u0430\u0432\u0438\u0442\u0441\u044f \u044d\u0442\u043e \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435, \u043f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f \u0438\u043c \u0441 \u0434\u0440\u0443\u0437\u044c\u044f\u043c\u0438. \u0421\u043f\u0430\u0441\u0438\u0431\u043e \u0437\u0430 \u0432\u0430\u0448\u0443 \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u043a\u0443!", "\u043d\u0435 \u0441\u0435\u0439\u0447\u0430\u0441", "OK"));
        // Holds the same four strings as the "ru" entry, character for character; these are
        // separate objects, so editing one entry leaves the other unchanged.
        this.put("uk", new AssetDrawableLoader("\u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f", "\u0415\u0441\u043b\u0438 \u0432\u0430\u043c \u043d\u0440\u0430\u0432\u0438\u0442\u0441\u044f \u044d\u0442\u043e \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435, \u043f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f \u0438\u043c \u0441 \u0434\u0440\u0443\u0437\u044c\u044f\u043c\u0438. \u0421\u043f\u0430\u0441\u0438\u0431\u043e \u0437\u0430 \u0432\u0430\u0448\u0443 \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u043a\u0443!", "\u043d\u0435 \u0441\u0435\u0439\u0447\u0430\u0441", "OK"));
        this.put("tr", new AssetDrawableLoader("Payla\u015f", "E\u011fer bu uygulama ho\u015funa giderse l\u00fctfen arkada\u015flar\u0131nla payla\u015f. Deste\u011fin i\u00e7in te\u015fekk\u00fcrler!", "Hay\u0131r", "Tamam"));
        this.put("fr", new AssetDrawableLoader("Partage", "Si vous aimez cette APP, merci de votre soutien pour la partager avec votre amis.", "Non, merci", "\u00e9valuer"));
        this.put("ja", new AssetDrawableLoader("\u30b7\u30a7\u30a2", "\u672cAPP\u3092\u6c17\u306b\u5165\u3063\u305f\u3089\uff64\u30b7\u30a7\u30a2\u304a\u9858\u3044\u3057\u307e\u3059\u3002\u3054\u611b\u7528\u3042\u308a\u304c\u3068\u3046\u3054\u3056\u3044\u307e\u3059\u3002", "\u3061\u3087\u3063\u3068", "\u30aa\u30fc\u30b1\u30fc"));
        this.put("es", new AssetDrawableLoader("Comp\u00e1rtela", "Si te gusta \u00e9sta aplicaci\u00f3n, Por favor, comp\u00e1rtela con tus amigos. Gracias por tu ayuda!", "No, Gracias", "OK"));
        this.put("de", new AssetDrawableLoader("Empfehlen", "Wenn du diese App magst, empfiehl sie deinen Freunden! Vielen Dank f\u00fcr deine Unterst\u00fctzung!", "Sp\u00e4ter", "Jetzt"));
        this.put("ko", new AssetDrawableLoader("\uacf5\uc720", "\ub2f9\uc2e0\uc740 \uc800\uc758 APP\ub294 \uc88b\uc544\ud558\uc2dc\ub2e4\uba74 \uce5c\uad6c\uc5d0\uac8c \uc18c\uac1c\ud574 \ubd80\ud0c1\ub4dc\ub9bd\ub2c8\ub2e4.\ub2e8\uc2e0\uc758 \uc9c0\uc9c0\ub97c \uac10\uc0ac\ud569\ub2c8\ub2e4.", "\ub2e4\uc74c\uc5d0", "\uadf8\ub798"));
        this.put("id", new AssetDrawableLoader("Berbagi", "Jika Anda suka aplikasi ini, silakan berbagi dengan teman-teman Anda, terima kasih atas dukungan Anda kepada kami!", "lain kali saja", "baik"));
        this.put("it", new AssetDrawableLoader("Condivisione", "Se ti piace questa applicazione,si prega di condividerla con gli amici, grazie per il vostro supporto!", "Dopo", "OK"));
        // Any key added after this one must be lowercase and follow one of the two forms above,
        // since lookups lowercase the locale parts before matching.
        this.put("ar", new AssetDrawableLoader("\u0645\u0634\u0627\u0631\u0643\u0647", "\u0627\u0630\u0627 \u0623\u0639\u062c\u0628\u0643 \u0647\u0630\u0627 \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u060c \u0641\u0627\u0644\u0631\u062c\u0627\u0621 \u0645\u0646\u0643 \u0645\u0634\u0627\u0631\u0643\u062a\u0647 \u0628\u064a\u0646 \u0623\u0635\u062f\u0642\u0627\u0626\u0643 \u0634\u0627\u0643\u0631\u064a\u0646 \u0644\u0643\u0645 \u062f\u0639\u0645\u0643\u0645.", "\u0644\u0627\u062d\u0642\u0627.", "\u062d\u0633\u0646\u0627\u064b."));
    }
}
