/*
 * Drives a ten-bar equalizer display and a paged background from five-band presets. One method
 * sets the bars straight from a preset, another blends two neighbouring presets by position and
 * offset, and two more pick page background colors. Gains sit on a scale where minEqualizer maps
 * to progress 0. The five values are spread over ten bars by placing bands on bars 0, 2, 4, 7 and
 * 9, averaging neighbours into bars 1, 3, 6 and 8, and repeating band 2 on bar 5. Positions 0 to 5
 * step through Normal, Rock, Classical, Jazz, Pop and Metal and back to Normal, and positions 6
 * and 7 repeat the first two steps.
 */
package com.quavorio.jblsoundboost2.util;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.View;

import com.quavorio.jblsoundboost2.R;
import com.quavorio.jblsoundboost2.View.MLVerticalSeekBar;

public class UpdateEqualizer {

    //Equalizer来自audio的模式
    public static final int EQ_MODE_ROCK = 1;
    public static final int EQ_MODE_CLASSICIAL = 2;
    public static final int EQ_MODE_JAZZ = 3;
    public static final int EQ_MODE_POP = 4;
    public static final int EQ_MODE_METAL = 5;
    public static final int EQ_MODE_NORMAL = 6;

    //UI对应的模式&&范围是DiracAudio中开关禁用的模式下不算进来[-1]
    public static final int EQ_MODE_UI_DISABLE = -1;
    public static final int EQ_MODE_UI_ROCK = 1;
    public static final int EQ_MODE_UI_CLASSICIAL = 2;
    public static final int EQ_MODE_UI_JAZZ = 3;
    public static final int EQ_MODE_UI_POP = 4;
    public static final int EQ_MODE_UI_METAL = 5;
    public static final int EQ_MODE_UI_NORMAL = 6;

    /**
     * Subtracting it adds 150, which lifts the lowest preset gain, -20, to progress 130 and the
     * highest, 90, to 240, so every bar value is positive.
     */
    short minEqualizer = -150;
    //Equalizer各模式的参数
    protected static short[] equalize;

    /**
     * 根据Equalizer UI模式更新滑条的进度值
     *
     * @param MLSeekBars 滑条
     * @param mode       Equalizer UI模式
     */
    public void updateSeekBarValue(MLVerticalSeekBar[] MLSeekBars, int mode) {
        // Modes outside 1 to 6, EQ_MODE_UI_DISABLE included, match no case, so the bars are set
        // from whatever preset the shared array last held.
        switch (mode) {
            case EQ_MODE_UI_ROCK:
                equalize = new short[]{60, 40, -10, 30, 50};
                break;
            case EQ_MODE_UI_CLASSICIAL:
                equalize = new short[]{50, 30, -20, 40, 40};
                break;
            case EQ_MODE_UI_JAZZ:
                equalize = new short[]{40, 10, -20, 20, 50};
                break;
            case EQ_MODE_UI_POP:
                equalize = new short[]{-10, 20, 50, 10, -20};
                break;
            case EQ_MODE_UI_METAL:
                equalize = new short[]{40, 10, 90, 30, 0};
                break;
            case EQ_MODE_UI_NORMAL:
                equalize = new short[]{30, 0, 0, 0, 30};
                break;
        }

        // Worked example for Rock {60, 40, -10, 30, 50}: bar 0 gets 210, bar 1 gets (60+40)/2+150
        // = 200, bar 2 gets 190, bar 3 gets 30/2+150 = 165, bars 4 and 5 get 140, bar 6 gets
        // 20/2+150 = 160, bar 7 gets 180, bar 8 gets 40+150 = 190 and bar 9 gets 200. The averages
        // use int division, which truncates toward zero.
        MLSeekBars[0].setProgress(equalize[0] - minEqualizer);
        MLSeekBars[1].setProgress((equalize[0] + equalize[1]) / 2 - minEqualizer);
        MLSeekBars[2].setProgress(equalize[1] - minEqualizer);
        MLSeekBars[3].setProgress((equalize[1] + equalize[2]) / 2 - minEqualizer);
        MLSeekBars[4].setProgress(equalize[2] - minEqualizer);
        MLSeekBars[5].setProgress(equalize[2] - minEqualizer);
        MLSeekBars[6].setProgress((equalize[2] + equalize[3]) / 2 - minEqualizer);
        MLSeekBars[7].setProgress(equalize[3] - minEqualizer);
        MLSeekBars[8].setProgress((equalize[3] + equalize[4]) / 2 - minEqualizer);
        MLSeekBars[9].setProgress(equalize[4] - minEqualizer);
    }

    //根据位置加载坐下界面背景渐变效果
    public int UpdateViewPageBackground(int position, float positionOffset) {
        // Positions outside 0 to 7 return 0, which as an ARGB int is fully transparent.
        int color = 0;
        // A new evaluator is made on each call; positionOffset picks the blend point, with 0
        // giving the first color of the case and 1 the second.
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        switch (position) {
            case 0:
                // Each case ends on the color the next case starts from, so the blend stays
                // continuous across positions. Case 5 ends on case 0's start color, and cases 6
                // and 7 repeat cases 0 and 1.
                color = (int) argbEvaluator.evaluate(positionOffset, 0xff733565, 0xffff2c44);
                break;
            case 1:
                color = (int) argbEvaluator.evaluate(positionOffset, 0xffff2c44, 0xffff9a13);
                break;
            case 2:
                color = (int) argbEvaluator.evaluate(positionOffset, 0xffff9a13, 0xff355094);
                break;
            case 3:
                color = (int) argbEvaluator.evaluate(positionOffset, 0xff355094, 0xff8abdf4);
                break;
            case 4:
                color = (int) argbEvaluator.evaluate(positionOffset, 0xff8abdf4, 0xff283139);
                break;

            case 5:
                color = (int) argbEvaluator.evaluate(positionOffset, 0xff283139, 0xff733565);
                break;
            case 6:
                color = (int) argbEvaluator.evaluate(positionOffset, 0xff733565, 0xffff2c44);
                break;
            case 7:
                color = (int) argbEvaluator.evaluate(positionOffset, 0xffff2c44, 0xffff9a13);
                break;
        }
        return color;
    }

    //根据位置和偏移量在两种模式的参数之间插值更新滑条进度
    public void updateSeekBarValue(MLVerticalSeekBar[] MLSeekBars, int position, float positionOffset) {
        // Stays all zero when position is outside 0 to 7, which sets every bar to progress 0.
        int[] seekBars = new int[5];
        // ArgbEvaluator blends each byte of the ints separately. All end values here lie between
        // 130 and 240, so they sit in the lowest byte alone, and each result falls between its two
        // ends.
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        switch (position) {
            case 0://Normal->Rock
                // Start values match the Normal preset {30, 0, 0, 0, 30} and end values match
                // Rock, each lifted by 150. Each later case starts where the one before ended.
                seekBars[0] = (int) argbEvaluator.evaluate(positionOffset, (30 - minEqualizer), (60 - minEqualizer));
                seekBars[1] = (int) argbEvaluator.evaluate(positionOffset, (0 - minEqualizer), (40 - minEqualizer));
                seekBars[2] = (int) argbEvaluator.evaluate(positionOffset, (0 - minEqualizer), -10 - minEqualizer);
                seekBars[3] = (int) argbEvaluator.evaluate(positionOffset, (0 - minEqualizer), (30 - minEqualizer));
                seekBars[4] = (int) argbEvaluator.evaluate(positionOffset, (30 - minEqualizer), (50 - minEqualizer));
                break;
            case 1://Rock->Classical
                seekBars[0] = (int) argbEvaluator.evaluate(positionOffset, (60 - minEqualizer), (50 - minEqualizer));
                seekBars[1] = (int) argbEvaluator.evaluate(positionOffset, (40 - minEqualizer), (30 - minEqualizer));
                seekBars[2] = (int) argbEvaluator.evaluate(positionOffset, (-10 - minEqualizer), (-20 - minEqualizer));
                seekBars[3] = (int) argbEvaluator.evaluate(positionOffset, (30 - minEqualizer), (40 - minEqualizer));
                seekBars[4] = (int) argbEvaluator.evaluate(positionOffset, (50 - minEqualizer), (40 - minEqualizer));
                break;
            case 2://Classical->Jazz
                seekBars[0] = (int) argbEvaluator.evaluate(positionOffset, (50 - minEqualizer), (40 - minEqualizer));
                seekBars[1] = (int) argbEvaluator.evaluate(positionOffset, (30 - minEqualizer), (10 - minEqualizer));
                // Band 2 is -20 in both Classical and Jazz, so it stays at 130 through this
                // transition.
                seekBars[2] = (int) argbEvaluator.evaluate(positionOffset, (-20 - minEqualizer), (-20 - minEqualizer));
                seekBars[3] = (int) argbEvaluator.evaluate(positionOffset, (40 - minEqualizer), (20 - minEqualizer));
                seekBars[4] = (int) argbEvaluator.evaluate(positionOffset, (40 - minEqualizer), (50 - minEqualizer));
                break;
            case 3://Jazz->Pop
                seekBars[0] = (int) argbEvaluator.evaluate(positionOffset, (40 - minEqualizer), (-10 - minEqualizer));
                seekBars[1] = (int) argbEvaluator.evaluate(positionOffset, (10 - minEqualizer), (20 - minEqualizer));
                seekBars[2] = (int) argbEvaluator.evaluate(positionOffset, (-20 - minEqualizer), (50 - minEqualizer));
                seekBars[3] = (int) argbEvaluator.evaluate(positionOffset, (20 - minEqualizer), (10 - minEqualizer));
                seekBars[4] = (int) argbEvaluator.evaluate(positionOffset, (50 - minEqualizer), (-20 - minEqualizer));
                break;
            case 4://Pop->Metal
                seekBars[0] = (int) argbEvaluator.evaluate(positionOffset, (-10 - minEqualizer), (40 - minEqualizer));
                seekBars[1] = (int) argbEvaluator.evaluate(positionOffset, (20 - minEqualizer), (10 - minEqualizer));
                seekBars[2] = (int) argbEvaluator.evaluate(positionOffset, (50 - minEqualizer), (90 - minEqualizer));
                seekBars[3] = (int) argbEvaluator.evaluate(positionOffset, (10 - minEqualizer), (30 - minEqualizer));
                seekBars[4] = (int) argbEvaluator.evaluate(positionOffset, (-20 - minEqualizer), (0 - minEqualizer));
                break;
            case 5://Metal->Normal
                // Ends on the Normal values, which are where case 0 starts, closing the cycle.
                seekBars[0] = (int) argbEvaluator.evaluate(positionOffset, (40 - minEqualizer), (30 - minEqualizer));
                seekBars[1] = (int) argbEvaluator.evaluate(positionOffset, (10 - minEqualizer), (0 - minEqualizer));
                seekBars[2] = (int) argbEvaluator.evaluate(positionOffset, (90 - minEqualizer), (0 - minEqualizer));
                seekBars[3] = (int) argbEvaluator.evaluate(positionOffset, (30 - minEqualizer), (0 - minEqualizer));
                seekBars[4] = (int) argbEvaluator.evaluate(positionOffset, (0 - minEqualizer), (30 - minEqualizer));
                break;
            case 6://Normal->Rock
                // Cases 6 and 7 repeat the values of cases 0 and 1.
                seekBars[0] = (int) argbEvaluator.evaluate(positionOffset, (30 - minEqualizer), (60 - minEqualizer));
                seekBars[1] = (int) argbEvaluator.evaluate(positionOffset, (0 - minEqualizer), (40 - minEqualizer));
                seekBars[2] = (int) argbEvaluator.evaluate(positionOffset, (0 - minEqualizer), (-10 - minEqualizer));
                seekBars[3] = (int) argbEvaluator.evaluate(positionOffset, (0 - minEqualizer), (30 - minEqualizer));
                seekBars[4] = (int) argbEvaluator.evaluate(positionOffset, (30 - minEqualizer), (50 - minEqualizer));
                break;
            case 7://Rock->Classical
                seekBars[0] = (int) argbEvaluator.evaluate(positionOffset, (60 - minEqualizer), (50 - minEqualizer));
                seekBars[1] = (int) argbEvaluator.evaluate(positionOffset, (40 - minEqualizer), (30 - minEqualizer));
                seekBars[2] = (int) argbEvaluator.evaluate(positionOffset, (-10 - minEqualizer), (-20 - minEqualizer));
                seekBars[3] = (int) argbEvaluator.evaluate(positionOffset, (30 - minEqualizer), (40 - minEqualizer));
                seekBars[4] = (int) argbEvaluator.evaluate(positionOffset, (50 - minEqualizer), (40 - minEqualizer));
                break;
        }
        // Uses the same ten-bar spread as the preset method, but the values are already lifted by
        // 150, so no offset is subtracted here. For Normal's {180, 150, 150, 150, 180}, bars 0 to
        // 9 get 180, 165, 150, 150, 150, 150, 150, 150, 165, 180.
        MLSeekBars[0].setProgress(seekBars[0]);
        MLSeekBars[1].setProgress((seekBars[0] + seekBars[1]) / 2);
        MLSeekBars[2].setProgress(seekBars[1]);
        MLSeekBars[3].setProgress((seekBars[1] + seekBars[2]) / 2);
        MLSeekBars[4].setProgress(seekBars[2]);
        MLSeekBars[5].setProgress(seekBars[2]);
        MLSeekBars[6].setProgress((seekBars[2] + seekBars[3]) / 2);
        MLSeekBars[7].setProgress(seekBars[3]);
        MLSeekBars[8].setProgress((seekBars[3] + seekBars[4]) / 2);
        MLSeekBars[9].setProgress(seekBars[4]);
    }

    //根据位置改变view的背景颜色
    public static void setViewPageBackground(Context context, View view, int position) {
        // Position -1 uses the no-effect color. Positions 0 and 6 share one color, as do 1 and 7,
        // and any other value leaves the background unchanged.
        switch (position) {
            case EQ_MODE_UI_DISABLE:
                view.setBackgroundColor(context.getColor(R.color.eq_mode_no_effect));
                break;
            case 0:
                view.setBackgroundColor(context.getColor(R.color.eq_mode_moves));
                break;
            case EQ_MODE_UI_ROCK:
                view.setBackgroundColor(context.getColor(R.color.eq_mode_rock));
                break;
            case EQ_MODE_UI_CLASSICIAL:
                view.setBackgroundColor(context.getColor(R.color.eq_mode_classical));
                break;
            case EQ_MODE_UI_JAZZ:
                view.setBackgroundColor(context.getColor(R.color.eq_mode_jazz));
                break;
            case EQ_MODE_UI_POP:
                view.setBackgroundColor(context.getColor(R.color.eq_mode_music));
                break;
            case EQ_MODE_UI_METAL:
                view.setBackgroundColor(context.getColor(R.color.eq_mode_voice));
                break;
            case EQ_MODE_UI_NORMAL:
                view.setBackgroundColor(context.getColor(R.color.eq_mode_moves));
                break;
            case 7:
                view.setBackgroundColor(context.getColor(R.color.eq_mode_rock));
                break;
        }
    }
}
