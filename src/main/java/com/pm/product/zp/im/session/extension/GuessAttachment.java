/*
 * Rock-paper-scissors attachment whose data holds one numeric value that maps to the Guess enum,
 * with Shitou as the default.
 */
package com.pm.product.zp.im.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 石头剪刀布附件
 */
public class GuessAttachment extends CustomAttachment {

    public enum Guess {
        Shitou(1, "石头"),
        Jiandao(2, "剪刀"),
        Bu(3, "布");

        private final int value;
        private final String desc;

        Guess(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    private Guess value = Guess.Shitou;

    public GuessAttachment() {
        super(CustomAttachmentType.Guess);
    }

    public Guess getValue() {
        return value;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Compares each enum value with the data's value: 2 selects Jiandao, while an unknown or
        // missing value matches none and leaves the default Shitou.
        for (Guess guess : Guess.values()) {
            if (guess.value == data.getIntValue("value")) {
                value = guess;
            }
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // Writes the numeric value back so that parseData on the receiving side restores the same
        // choice.
        data.put("value", value.value);
        return data;
    }
}
