/*
 * Holds fixed tables of Android drawable resource ids and groups them into lists of EditItem
 * categories. Each get...Categories method builds a fresh ArrayList and pairs a label and a cover
 * drawable with one of the id arrays. The order of its add calls sets the category order that
 * callers receive. asIntegerList exposes any int[] id table as a List<Integer> without copying it.
 * All the tables are static final arrays filled when the class loads, and no method here writes to
 * them.
 */
package com.BelreFen.Slideshow.MusicVideo.decor;

import com.BelreFen.Slideshow.MusicVideo.R;
import com.BelreFen.Slideshow.MusicVideo.edit.model.EditItem;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ThemeResources {

    /**
     * Twelve ids, cute1 to cute12. Private and used only by getStoryCategories, where it is the
     * third category, shown with icon2.
     */
    private static final int[] cuteIds = {R.drawable.cute1, R.drawable.cute2,
            R.drawable.cute3, R.drawable.cute4, R.drawable.cute5, R.drawable.cute6,
            R.drawable.cute7, R.drawable.cute8, R.drawable.cute9, R.drawable.cute10,
            R.drawable.cute11, R.drawable.cute12};

    /**
     * Fifteen ids, heart1 to heart15. It is the second story category, under icon_heart.
     */
    private static final int[] heartIds = {
            R.drawable.heart1, R.drawable.heart2, R.drawable.heart3, R.drawable.heart4,
            R.drawable.heart5, R.drawable.heart6, R.drawable.heart7, R.drawable.heart8,
            R.drawable.heart9, R.drawable.heart10, R.drawable.heart11, R.drawable.heart12,
            R.drawable.heart13, R.drawable.heart14, R.drawable.heart15
    };

    /**
     * Thirty-six ids, tory1 to tory36, in numeric order. It is the first entry of
     * getStoryCategories. Because it is private, that method is the only way to reach it.
     */
    private static final int[] storyIds = {
            R.drawable.tory1, R.drawable.tory2, R.drawable.tory3, R.drawable.tory4, R.drawable.tory5,
            R.drawable.tory6, R.drawable.tory7, R.drawable.tory8,
            R.drawable.tory9, R.drawable.tory10, R.drawable.tory11, R.drawable.tory12,
            R.drawable.tory13, R.drawable.tory14, R.drawable.tory15,
            R.drawable.tory16, R.drawable.tory17,
            R.drawable.tory18, R.drawable.tory19, R.drawable.tory20,
            R.drawable.tory21,
            R.drawable.tory22,
            R.drawable.tory23, R.drawable.tory24, R.drawable.tory25,
            R.drawable.tory26, R.drawable.tory27,
            R.drawable.tory28, R.drawable.tory29, R.drawable.tory30,
            R.drawable.tory31, R.drawable.tory32,
            R.drawable.tory33, R.drawable.tory34, R.drawable.tory35,
            R.drawable.tory36
    };

    /**
     * Fifteen ids, violet1 to violet15. It is the last story category, under icon_violet.
     */
    private static final int[] violetIds = {R.drawable.violet1, R.drawable.violet2,
            R.drawable.violet3, R.drawable.violet4, R.drawable.violet5,
            R.drawable.violet6, R.drawable.violet7, R.drawable.violet8,
            R.drawable.violet9, R.drawable.violet10, R.drawable.violet11, R.drawable.violet12,
            R.drawable.violet13, R.drawable.violet14, R.drawable.violet15
    };

    /**
     * Eighty ids in numeric order. The position of an id in this array is its index, so inserting
     * an entry in the middle shifts the index of every later one.
     */
    private static final int[] emoticonSmileIds = {
            R.drawable.emoticon_smile1, R.drawable.emoticon_smile2, R.drawable.emoticon_smile3,
            R.drawable.emoticon_smile4, R.drawable.emoticon_smile5, R.drawable.emoticon_smile6, R.drawable.emoticon_smile7,
            R.drawable.emoticon_smile8, R.drawable.emoticon_smile9, R.drawable.emoticon_smile10, R.drawable.emoticon_smile11
            , R.drawable.emoticon_smile12, R.drawable.emoticon_smile13, R.drawable.emoticon_smile14, R.drawable.emoticon_smile15
            , R.drawable.emoticon_smile16, R.drawable.emoticon_smile17, R.drawable.emoticon_smile18, R.drawable.emoticon_smile19
            , R.drawable.emoticon_smile20,
            R.drawable.emoticon_smile21, R.drawable.emoticon_smile22, R.drawable.emoticon_smile23, R.drawable.emoticon_smile24
            , R.drawable.emoticon_smile25, R.drawable.emoticon_smile26, R.drawable.emoticon_smile27, R.drawable.emoticon_smile28
            , R.drawable.emoticon_smile29, R.drawable.emoticon_smile30,
            R.drawable.emoticon_smile31, R.drawable.emoticon_smile32, R.drawable.emoticon_smile33, R.drawable.emoticon_smile34
            , R.drawable.emoticon_smile35, R.drawable.emoticon_smile36, R.drawable.emoticon_smile37, R.drawable.emoticon_smile38
            , R.drawable.emoticon_smile39, R.drawable.emoticon_smile40,
            R.drawable.emoticon_smile41, R.drawable.emoticon_smile42, R.drawable.emoticon_smile43, R.drawable.emoticon_smile44
            , R.drawable.emoticon_smile45, R.drawable.emoticon_smile46, R.drawable.emoticon_smile47, R.drawable.emoticon_smile48
            , R.drawable.emoticon_smile49, R.drawable.emoticon_smile50,
            R.drawable.emoticon_smile51, R.drawable.emoticon_smile52, R.drawable.emoticon_smile53, R.drawable.emoticon_smile54
            , R.drawable.emoticon_smile55, R.drawable.emoticon_smile56, R.drawable.emoticon_smile57, R.drawable.emoticon_smile58
            , R.drawable.emoticon_smile59, R.drawable.emoticon_smile60, R.drawable.emoticon_smile61, R.drawable.emoticon_smile62
            , R.drawable.emoticon_smile63, R.drawable.emoticon_smile64, R.drawable.emoticon_smile65, R.drawable.emoticon_smile66
            , R.drawable.emoticon_smile67, R.drawable.emoticon_smile68, R.drawable.emoticon_smile69, R.drawable.emoticon_smile70,
            R.drawable.emoticon_smile71, R.drawable.emoticon_smile72, R.drawable.emoticon_smile73, R.drawable.emoticon_smile74, R.drawable.emoticon_smile75
            , R.drawable.emoticon_smile76, R.drawable.emoticon_smile77, R.drawable.emoticon_smile78
            , R.drawable.emoticon_smile79, R.drawable.emoticon_smile80
    };

    /**
     * Thirty-one ids, emoticon_new1 to emoticon_new31. It is the second sticker category.
     */
    private static final int[] emoticonNewIds = {R.drawable.emoticon_new1, R.drawable.emoticon_new2,
            R.drawable.emoticon_new3, R.drawable.emoticon_new4, R.drawable.emoticon_new5,
            R.drawable.emoticon_new6, R.drawable.emoticon_new7, R.drawable.emoticon_new8,
            R.drawable.emoticon_new9, R.drawable.emoticon_new10, R.drawable.emoticon_new11,
            R.drawable.emoticon_new12, R.drawable.emoticon_new13, R.drawable.emoticon_new14,
            R.drawable.emoticon_new15, R.drawable.emoticon_new16, R.drawable.emoticon_new17,
            R.drawable.emoticon_new18, R.drawable.emoticon_new19, R.drawable.emoticon_new20,
            R.drawable.emoticon_new21, R.drawable.emoticon_new22, R.drawable.emoticon_new23,
            R.drawable.emoticon_new24, R.drawable.emoticon_new25, R.drawable.emoticon_new26,
            R.drawable.emoticon_new27, R.drawable.emoticon_new28, R.drawable.emoticon_new29,
            R.drawable.emoticon_new30, R.drawable.emoticon_new31};

    /**
     * Sixty ids, animal_sticker1 to animal_sticker60. It is the third sticker category.
     */
    private static final int[] animalStickerIds = {
            R.drawable.animal_sticker1, R.drawable.animal_sticker2, R.drawable.animal_sticker3,
            R.drawable.animal_sticker4, R.drawable.animal_sticker5, R.drawable.animal_sticker6, R.drawable.animal_sticker7,
            R.drawable.animal_sticker8, R.drawable.animal_sticker9, R.drawable.animal_sticker10, R.drawable.animal_sticker11
            , R.drawable.animal_sticker12, R.drawable.animal_sticker13, R.drawable.animal_sticker14, R.drawable.animal_sticker15
            , R.drawable.animal_sticker16, R.drawable.animal_sticker17, R.drawable.animal_sticker18, R.drawable.animal_sticker19,
            R.drawable.animal_sticker20,
            R.drawable.animal_sticker21, R.drawable.animal_sticker22, R.drawable.animal_sticker23, R.drawable.animal_sticker24
            , R.drawable.animal_sticker25, R.drawable.animal_sticker26, R.drawable.animal_sticker27, R.drawable.animal_sticker28
            , R.drawable.animal_sticker29, R.drawable.animal_sticker30,
            R.drawable.animal_sticker31, R.drawable.animal_sticker32, R.drawable.animal_sticker33, R.drawable.animal_sticker34
            , R.drawable.animal_sticker35, R.drawable.animal_sticker36, R.drawable.animal_sticker37, R.drawable.animal_sticker38
            , R.drawable.animal_sticker39, R.drawable.animal_sticker40,
            R.drawable.animal_sticker41, R.drawable.animal_sticker42, R.drawable.animal_sticker43, R.drawable.animal_sticker44
            , R.drawable.animal_sticker45, R.drawable.animal_sticker46, R.drawable.animal_sticker47, R.drawable.animal_sticker48
            , R.drawable.animal_sticker49, R.drawable.animal_sticker50,
            R.drawable.animal_sticker51, R.drawable.animal_sticker52, R.drawable.animal_sticker53, R.drawable.animal_sticker54
            , R.drawable.animal_sticker55, R.drawable.animal_sticker56, R.drawable.animal_sticker57, R.drawable.animal_sticker58
            , R.drawable.animal_sticker59, R.drawable.animal_sticker60
    };

    /**
     * Eighty ids, the same count as emoticonSmileIds. It is the fourth and last sticker category.
     */
    private static final int[] foodsStickerIds = {
            R.drawable.foods_sticker1, R.drawable.foods_sticker2, R.drawable.foods_sticker3, R.drawable.foods_sticker4, R.drawable.foods_sticker5
            , R.drawable.foods_sticker6, R.drawable.foods_sticker7, R.drawable.foods_sticker8, R.drawable.foods_sticker9, R.drawable.foods_sticker10
            , R.drawable.foods_sticker11, R.drawable.foods_sticker12, R.drawable.foods_sticker13, R.drawable.foods_sticker14, R.drawable.foods_sticker15
            , R.drawable.foods_sticker16, R.drawable.foods_sticker17, R.drawable.foods_sticker18, R.drawable.foods_sticker19, R.drawable.foods_sticker20,
            R.drawable.foods_sticker21, R.drawable.foods_sticker22, R.drawable.foods_sticker23, R.drawable.foods_sticker24
            , R.drawable.foods_sticker25, R.drawable.foods_sticker26, R.drawable.foods_sticker27, R.drawable.foods_sticker28
            , R.drawable.foods_sticker29, R.drawable.foods_sticker30,
            R.drawable.foods_sticker31, R.drawable.foods_sticker32, R.drawable.foods_sticker33, R.drawable.foods_sticker34
            , R.drawable.foods_sticker35, R.drawable.foods_sticker36, R.drawable.foods_sticker37, R.drawable.foods_sticker38
            , R.drawable.foods_sticker39, R.drawable.foods_sticker40,
            R.drawable.foods_sticker41, R.drawable.foods_sticker42, R.drawable.foods_sticker43, R.drawable.foods_sticker44
            , R.drawable.foods_sticker45, R.drawable.foods_sticker46, R.drawable.foods_sticker47, R.drawable.foods_sticker48
            , R.drawable.foods_sticker49, R.drawable.foods_sticker50,
            R.drawable.foods_sticker51, R.drawable.foods_sticker52, R.drawable.foods_sticker53, R.drawable.foods_sticker54
            , R.drawable.foods_sticker55, R.drawable.foods_sticker56, R.drawable.foods_sticker57, R.drawable.foods_sticker58
            , R.drawable.foods_sticker59, R.drawable.foods_sticker60,
            R.drawable.foods_sticker61, R.drawable.foods_sticker62, R.drawable.foods_sticker63, R.drawable.foods_sticker64
            , R.drawable.foods_sticker65, R.drawable.foods_sticker66, R.drawable.foods_sticker67, R.drawable.foods_sticker68
            , R.drawable.foods_sticker69, R.drawable.foods_sticker70,
            R.drawable.foods_sticker71, R.drawable.foods_sticker72, R.drawable.foods_sticker73, R.drawable.foods_sticker74, R.drawable.foods_sticker75
            , R.drawable.foods_sticker76, R.drawable.foods_sticker77, R.drawable.foods_sticker78
            , R.drawable.foods_sticker79, R.drawable.foods_sticker80
    };

    /**
     * Thirty-one frame ids. Unlike the sticker and story tables it is public, so other classes can
     * index it directly as well as reach it through getThemeCategories.
     */
    public static final int[] themeFrameIds = {
            R.drawable.theme_frame1, R.drawable.theme_frame2
            , R.drawable.theme_frame3, R.drawable.theme_frame4
            , R.drawable.theme_frame5, R.drawable.theme_frame6
            , R.drawable.theme_frame7, R.drawable.theme_frame8
            , R.drawable.theme_frame9, R.drawable.theme_frame10
            , R.drawable.theme_frame11, R.drawable.theme_frame12
            , R.drawable.theme_frame13, R.drawable.theme_frame14
            , R.drawable.theme_frame15, R.drawable.theme_frame16
            , R.drawable.theme_frame17, R.drawable.theme_frame18
            , R.drawable.theme_frame19, R.drawable.theme_frame20
            , R.drawable.theme_frame21, R.drawable.theme_frame22
            , R.drawable.theme_frame23, R.drawable.theme_frame24
            , R.drawable.theme_frame25, R.drawable.theme_frame26
            , R.drawable.theme_frame27, R.drawable.theme_frame28
            , R.drawable.theme_frame29, R.drawable.theme_frame30, R.drawable.theme_frame31

    };

    /**
     * Forty-four effect ids. It is public like themeFrameIds and is the second entry of
     * getThemeCategories.
     */
    public static final int[] effectThemeIds = {
            R.drawable.effect_theme1, R.drawable.effect_theme2
            , R.drawable.effect_theme3, R.drawable.effect_theme4
            , R.drawable.effect_theme5, R.drawable.effect_theme6
            , R.drawable.effect_theme7, R.drawable.effect_theme8
            , R.drawable.effect_theme9, R.drawable.effect_theme10
            , R.drawable.effect_theme11, R.drawable.effect_theme12
            , R.drawable.effect_theme13, R.drawable.effect_theme14
            , R.drawable.effect_theme15, R.drawable.effect_theme16,
            R.drawable.effect_theme17, R.drawable.effect_theme18
            , R.drawable.effect_theme19, R.drawable.effect_theme20
            , R.drawable.effect_theme21, R.drawable.effect_theme22
            , R.drawable.effect_theme23, R.drawable.effect_theme24
            , R.drawable.effect_theme25, R.drawable.effect_theme26
            , R.drawable.effect_theme27, R.drawable.effect_theme28
            , R.drawable.effect_theme29, R.drawable.effect_theme30
            , R.drawable.effect_theme31, R.drawable.effect_theme32
            , R.drawable.effect_theme33, R.drawable.effect_theme34
            , R.drawable.effect_theme35, R.drawable.effect_theme36,
            R.drawable.effect_theme37, R.drawable.effect_theme38
            , R.drawable.effect_theme39, R.drawable.effect_theme40
            , R.drawable.effect_theme41, R.drawable.effect_theme42
            , R.drawable.effect_theme43, R.drawable.effect_theme44
    };

    public static List<EditItem> getStickerCategories() {
        // A new ArrayList is made on each call, so a caller may add, remove or reorder entries
        // without affecting later calls. The id arrays are passed into EditItem as is and are not
        // copied here.
        List<EditItem> editItemList = new ArrayList<>();
        // Each sticker cover icon comes from its own category's array. emoticon_smile8 is index 7,
        // emoticon_new13 is index 12, animal_sticker20 is index 19 and foods_sticker41 is index
        // 40.
        editItemList.add(new EditItem("emoticon_smile", R.drawable.emoticon_smile8, emoticonSmileIds));
        editItemList.add(new EditItem("emoticon_new", R.drawable.emoticon_new13, emoticonNewIds));
        editItemList.add(new EditItem("animal_sticker", R.drawable.animal_sticker20, animalStickerIds));
        editItemList.add(new EditItem("foods_sticker", R.drawable.foods_sticker41, foodsStickerIds));
        return editItemList;
    }

    // Read-only List view backed by the given array.
    public static List<Integer> asIntegerList(final int[] ids) {
        // The list wraps the array instead of copying it. size and get read ids on every call, so
        // a later write to an element shows through the list. A null ids is not caught here; it
        // fails with a NullPointerException on the first size or get. Methods not overridden, such
        // as add and set, fall back to AbstractList, which throws UnsupportedOperationException.
        return new AbstractList<Integer>() {
            @Override
            public int size() {
                return ids.length;
            }

            @Override
            public Integer get(int i) {
                // The int is auto-boxed on each call. An index outside 0 to length-1 throws
                // ArrayIndexOutOfBoundsException straight from the array access; for example,
                // get(12) fails on the 12-element cuteIds.
                return ids[i];
            }
        };
    }

    public static List<EditItem> getThemeCategories() {
        // Builds two categories, frames then effects, fresh on each call. They reuse the public
        // arrays, so code reading themeFrameIds or effectThemeIds directly sees the same ids.
        // theme_frame16 is index 15 of 31, and effect_theme11 is index 10 of 44.
        List<EditItem> editItemList = new ArrayList<>();
        editItemList.add(new EditItem("theme_frame", R.drawable.theme_frame16, themeFrameIds));
        editItemList.add(new EditItem("effect_theme", R.drawable.effect_theme11, effectThemeIds));
        return editItemList;
    }

    public static List<EditItem> getStoryCategories() {
        // Every story category gets an empty name, so only its cover icon (icon_stories,
        // icon_heart, icon2, icon_violet) tells it apart. Unlike the sticker covers, these icons
        // are not members of the arrays they head. The order here (stories, heart, cute, violet)
        // differs from the order in which the fields are declared.
        List<EditItem> editItemList = new ArrayList<>();
        editItemList.add(new EditItem("", R.drawable.icon_stories,
                storyIds));
        editItemList.add(new EditItem("", R.drawable.icon_heart,
                heartIds));
        editItemList.add(new EditItem("", R.drawable.icon2,
                cuteIds));
        editItemList.add(new EditItem("", R.drawable.icon_violet,
                violetIds));
        return editItemList;
    }
}
