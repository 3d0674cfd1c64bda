/*
 * Builds one three-choice picture quiz round when constructed. It picks a random category from
 * CardsAppFree.itemsList, a correct picture number and two different wrong numbers. Each picture
 * is looked up as a drawable named by the category code plus its number. The correct picture goes
 * into a random slot, slots 1 to 3 are exposed as resW1, resW2 and resW3, and good_answer names
 * the right slot. getCountByType gives the picture count that bounds every number drawn, and all
 * work runs in init.
 */
package com.lorvavo.cardsappfree.helper

import android.content.Context

import com.lorvavo.cardsappfree.CardsAppFree
import com.lorvavo.cardsappfree.fragment.MainMenuItem

import java.util.Random
import kotlin.math.absoluteValue

class GameModel(context: Context) {
    /**
     * Used for the category, correct-number and wrong-number draws; good_answer and the fallback
     * use new Random instances.
     */
    var rnd= Random();
    var current_razdel= MainMenuItem("","",0);
    var current_num=0;
    var good_answer=0;
    var good_tick=0;
    var _resW1=0;
    var _resW2=0;
    var _resID=0;
    var resW1=0;
    var resW2=0;
    var resW3=0;
    init {
        //Генерируем число
        val filtered= mutableListOf<MainMenuItem>();
        // Categories coded "prof" and "letter" never enter the draw.
        CardsAppFree.itemsList.forEach{if(it.kod!="prof" && it.kod!="letter") filtered.add(it); }
        current_razdel = filtered[rnd.nextInt(filtered.size)];
        var counts= getCountByType(current_razdel.kod!!);
        // A category whose count is 0 gets exactly one redraw; a second 0 is kept.
        if (counts==0){
            current_razdel = filtered[rnd.nextInt(filtered.size)];
            counts = getCountByType(current_razdel.kod!!);
        }
        try {
            // nextInt needs a positive bound, so a count of 0 throws here and the catch picks a
            // number in 1..10 instead.
            current_num = rnd.nextInt(counts.absoluteValue) + 1
        }
        catch (e:Exception)
        {
            current_num=Random().nextInt(10)+1;

        }
        //Случайная позиция верного ответа
        good_answer =Random().nextInt(3)+1
        val name_true=current_razdel.kod+current_num.toString()
        // For example, kod "dog" with current_num 7 looks up "dog7"; getIdentifier returns 0 if no
        // such drawable exists.
        val resTrue=context.resources.getIdentifier(name_true, "drawable", context.packageName);
        var rnd_false1= 1
        var rnd_false2= 1
        //Генерация двух разных неверных ответов
        while (rnd_false1==rnd_false2 || rnd_false1==current_num || rnd_false2==current_num)
        {
            rnd_false1=rnd.nextInt(counts) + 1;
            rnd_false2=rnd.nextInt(counts) + 1;
        }

        //Генерация имени файлов
        val name_false1=current_razdel.kod+rnd_false1.toString()
        _resW1=context.resources.getIdentifier(name_false1, "drawable", context.packageName);
        val name_false2=current_razdel.kod+rnd_false2.toString()
        _resW2=context.resources.getIdentifier(name_false2, "drawable", context.packageName);
        _resID=resTrue;
        // For example, good_answer 2 gives resW1 the first wrong picture, resW2 the correct one
        // and resW3 the second wrong one.
        when(good_answer) {
            1 -> {resW1=_resID;resW2=_resW1;resW3=_resW2 }
            2 -> {resW1=_resW1;resW2=_resID;resW3=_resW2}
            3 -> {resW1=_resW1;resW2=_resW2;resW3=_resID}
        }

    }
    /**
     * Codes not listed here return 0.
     */
    fun getCountByType(name:String):Int{
        when (name) {
            "numbers" -> return 10
            "card" -> return 14
            "dog" -> return 19
            "figures" -> return 8
            "color" -> return 12
            "fruit" -> return 28
            "berry" -> return 28
            "vegetab" -> return 28
            "flower" -> return 23
            "h_animal" -> return 16
            "w_animal" -> return 50
            "bird" -> return 81
            "sea" -> return 26
            "trans" -> return 46
            "dom" -> return 110
            "mebel" -> return 27
            "tech" -> return 36
            "cloth" -> return 24
            "nasek" -> return 31
            "food" -> return 30
            "music" -> return 30
        }
        return 0;
    }

}
