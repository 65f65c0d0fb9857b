/*
 * A map from a language key to that language's rate dialog texts, filled once in the constructor
 * with thirteen entries. Most keys are two-letter language codes. Simplified Chinese is stored
 * under "zhcn" and traditional Chinese under "zh", so a key built from the language code alone
 * reaches the "zh" entry. The map is a raw HashMap, so values come back as Object and callers cast
 * them to AssetDrawableLoader.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import java.util.HashMap;

final class RateTextsByLocale
  extends HashMap
{
  RateTextsByLocale()
  {
	 // The constructor takes its arguments in this order: dialog title, message, the later
	 // button's label, the ok button's label.
	 AssetDrawableLoader english = new AssetDrawableLoader("Rate Us",
			 "If you like this APP, please give us 5 stars in the market, thank you for your support！",
			 "Later",
			 "OK");
    put("en", english);
    AssetDrawableLoader simplifiedChinese = new AssetDrawableLoader("给我们评分",
			 "如果您喜欢这个应用，请在市场上给我们评5颗星，感谢您对我们的支持！",
			 "下次吧",
			 "好的");
    // "zhcn" is not a plain language code; reaching it takes a key that combines language and
    // country.
    put("zhcn", simplifiedChinese);
    AssetDrawableLoader traditionalChinese = new AssetDrawableLoader("給我們評分",
			 "如果您喜歡這個應用，請在市場上給我們評5顆星，感謝您對我們的支持！",
			 "下次吧",
			 "好的");
    put("zh", traditionalChinese);
    AssetDrawableLoader russian = new AssetDrawableLoader("оцените нас",
			 "если вам нравится это приложение, дайте нам 5 звезд на рынке пожалуйста, спасибо за вашу поддержку！",
			 "отмена",
			 "ок");
    put("ru", russian);
    AssetDrawableLoader ukrainian = new AssetDrawableLoader("оцените нас",
			 "если вам нравится это приложение, дайте нам 5 звезд на рынке пожалуйста, спасибо за вашу поддержку！",
			 "отмена",
			 "ок");
    put("uk", ukrainian);
    AssetDrawableLoader turkish = new AssetDrawableLoader("Oyla",
			 "Bu uygulamayı beğendiyseniz, uygulama sayfasından 5 yıldız veriniz lütfen, desteğiniz için teşekkürler!",
			 "Hayır",
			 "Şimdi oyla");
    put("tr", turkish);
    AssetDrawableLoader french = new AssetDrawableLoader("Évaluer cette application",
			 "Évaluez cette application: aimez notre appli? Merci de nous soutenir avec vos vote (5 étoiles svp).",
			 "Non, merci",
			 "évaluer");
    put("fr", french);
    AssetDrawableLoader japanese = new AssetDrawableLoader("評価してください",
			 "このアプリがお好きな方々は、五つ星の評価をお付けて下さい。誠にありがとうございます。",
			 "評価しない",
			 "評価する");
    put("ja", japanese);
    AssetDrawableLoader spanish = new AssetDrawableLoader("Evalúanos",
			 "Si te gusta esta aplicación, por favor dános 5 estrellas en el mercado, gracias por su aporte!",
			 "No, Gracias",
			 "Evaluar");
    put("es", spanish);
    AssetDrawableLoader german = new AssetDrawableLoader("Stimmen Sie für uns ab",
			 "Wenn Ihnen diese App gefällt, geben Sie uns 5 Sterne in unserem Markt. Danke für Ihre Unterstützung!",
			 "Später",
			 "Jetzt");
    put("de", german);
    AssetDrawableLoader korean = new AssetDrawableLoader("우리에게 별점",
			 "만약 이 응용을 좋아하면 우리에게 5성 평가주세요. 당신의 성원에 감사합니다！",
			 "다음에",
			 "그래");
    put("ko", korean);
    // The Thai title and message are written as Unicode escapes, which the compiler turns into
    // ordinary strings like the other entries.
    AssetDrawableLoader thai = new AssetDrawableLoader("\u0e42\u0e1b\u0e23\u0e14\u0e0a\u0e48\u0e27\u0e22\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e1c\u0e25\u0e43\u0e2b\u0e49\u0e40\u0e23\u0e32\u0e14\u0e49\u0e27\u0e22",
			 "\u0e16\u0e49\u0e32\u0e04\u0e38\u0e13\u0e0a\u0e2d\u0e1a \u0e41\u0e2d\u0e1e\u0e1e\u0e25\u0e34\u0e40\u0e04 \u0e19\u0e35\u0e49 \u0e42\u0e1b\u0e23\u0e14\u0e43\u0e2b\u0e49\u0e23\u0e30\u0e14\u0e31\u0e1a 5 \u0e14\u0e32\u0e27\u0e43\u0e19\u0e15\u0e25\u0e32\u0e14\u0e14\u0e49\u0e27\u0e22 \u0e02\u0e2d\u0e1a\u0e04\u0e38\u0e13\u0e17\u0e35\u0e48\u0e0a\u0e48\u0e27\u0e22\u0e2a\u0e19\u0e31\u0e1a\u0e2a\u0e19\u0e38\u0e19",
			 "ในภายหลัง",
			 "ตกลง");
    put("th", thai);
    AssetDrawableLoader portuguese = new AssetDrawableLoader("Dê-nos escores",
			 "Se você gostar deste aplicativo,  por favor, dê-nos cinco estrelas no mercado, obrigado por seu  colaboração",
			 "Na próxima vez",
			 "Ok");
    put("pt", portuguese);
  }
}
