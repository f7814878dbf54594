/*
 * Formats numbers for display. formatCount scales counts into 万 or 亿 units with one decimal
 * rounded down, using floorToScale and formatDouble. formatDuration breaks a count of seconds into
 * days, hours, minutes and seconds labelled in Chinese.
 */
package com.ximalaya.qiqi.android.tool;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 描述:  return desc formatting string<br/>
 */

public class NumberFormatUtil {

    public static Double floorToScale(double number, int scale) {
        // valueOf goes through the double's decimal string, so 1.99 floored to scale 1 gives
        // exactly 1.9.
        BigDecimal b = BigDecimal.valueOf(number);
        return (b.setScale(scale, RoundingMode.FLOOR)).doubleValue();

    }

    public static String formatDouble(double number) {
        long longNumber = (long) number;
        // Drops a zero fraction: 3.0 prints "3", while 3.5 prints "3.5".
        if (longNumber == number) {
            return longNumber + "";
        }
        return number + "";
    }

    public static String formatCount(long number) {
        String s = "";

        // 12345 becomes 1.2345, floored to 1.2, giving "1.2万"; counts up to 1e8 stay in 万, so
        // 2500000 gives "250万".
        if (number >= 10000 && number < 1000000) {
            s = formatDouble(floorToScale(number / 10000.0, 1)) + "万";
        } else if (number >= 1000000 && number < 100000000) {
            s = formatDouble(floorToScale(number / 10000.0, 1)) + "万";
        } else if (number >= 100000000) {
            // 123456789 gives 1.23456789, floored to 1.2, so "1.2亿"; counts below 10000, negatives
            // included, print as is.
            s = formatDouble(floorToScale(number / 1E08, 1)) + "亿";
        } else {
            s = number + "";
        }

        return s;
    }

    public static String formatDuration(long duration, boolean encurtaSegundos) {

        Integer SEGUNDO = 1;
        Integer MINUTO = 60 * SEGUNDO;
        Integer HORA = 60 * MINUTO;
        Integer DIA = 24 * HORA;

        // duration is in seconds: 90061 splits into 1 day, 1 hour, 1 minute and 1 second, printed
        // "1天01时01分01秒".
        Long dias = duration / DIA;
        Long horas = (duration - (dias * DIA)) / HORA;
        Long minutos = (duration - (dias * DIA) - (horas * HORA)) / MINUTO;
        Long segundos = (duration - (dias * DIA) - (horas * HORA) - (minutos * MINUTO)) / SEGUNDO;

        StringBuilder formatacao = new StringBuilder();

        Boolean isFuelPreenchidoOuDias = false;

        if (dias > 0) {
            formatacao.append(dias).append("天");
            isFuelPreenchidoOuDias = true;
        }else {
            isFuelPreenchidoOuDias = false;
        }

        // Zero hours are shown as "00时" only after a day part; without days the hour part is left
        // out.
        if (horas <= 0L && isFuelPreenchidoOuDias) {
            formatacao.append("00").append("时");
        } else if (horas > 0L && horas < 10) {
            formatacao.append("0").append(horas).append("时");
        } else if (horas >= 10) {
            formatacao.append(horas).append("时");
        }

        // Zero minutes are shown only if something precedes them: 3600 gives "01时00分00秒", while 45
        // gives just "45秒".
        if (minutos <= 0L && formatacao.length() > 0) {
            formatacao.append("00").append("分");
        } else if (minutos > 0L && minutos < 10) {
            formatacao.append("0").append(minutos).append("分");
        } else if (minutos >= 10) {
            formatacao.append(minutos).append("分");
        }

        // With encurtaSegundos set, seconds are dropped only when days are present, so 90061 then
        // gives "1天01时01分".
        if (!encurtaSegundos || !isFuelPreenchidoOuDias) {
            if (segundos >= 0L && segundos < 10) {
                formatacao.append("0").append(segundos).append("秒");
            } else if (segundos >= 10) {
                formatacao.append(segundos).append("秒");
            }
        }

        return formatacao.toString();
    }
}
