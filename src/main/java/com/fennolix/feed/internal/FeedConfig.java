/*
 * Builds and holds the option catalog for a feed settings screen in one eagerly created instance.
 * The constructor fills a list of Sections in a fixed order: language, platform, category, then
 * two tab sections. Each Section owns Items, and the Item kind together with the Section's
 * columns, selectable and type values tell the screen how to show them. Beside that list it keeps
 * active, flag and language state. It also lazily creates shared White, Black and enable Items,
 * which createDemoSection and createPullRefreshSection place into newly built Sections.
 */
package com.fennolix.feed.internal;

import android.support.annotation.DrawableRes;

import com.fennolix.feed.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FeedConfig {
    public enum LanguageOption {
        English("英语"),
        Japanese("日语"),
        Indonesian("印尼语"),
        Vietnamese("越南语"),
        Spanish("西班牙语");

        public final String displayName;

        LanguageOption(String displayName) {
            this.displayName = displayName;
        }

        /**
         * Scans the constants and compares display names. equals is called on the constant's name,
         * so a null argument returns null, as does any name that matches nothing.
         */
        public static LanguageOption fromDisplayName(String displayName) {
            for (LanguageOption x : values()){
                if (x.displayName.equals(displayName)){
                    return x;
                }
            }
            return null;
        }
    }

    public enum Platform {
        Facebook("Facebook", R.drawable.vp_facebook),
        YouTube("YouTube", R.drawable.vp_youtube);
        public final String label;
        public final int iconRes;

        Platform(String label,@DrawableRes int iconRes) {
            this.label = label;
            this.iconRes = iconRes;
        }
    }

    /**
     * One entry in a Section. Every Item built in this class uses the same string for key and
     * title and passes a null icon; any image it has is carried as a drawable resource id.
     */
    public static class Item{
        public static final int KIND_ONE = 1;
        public static final int KIND_TWO = 2;
        public static final int KIND_THREE = 3;
        private String key;
        private String title;
        private String icon;
        @DrawableRes
        private int iconRes;
        private int kind;
        private boolean selected;

        /**
         * This overload leaves kind at 0, which matches none of the KIND constants; the enable
         * item is the only one built with it.
         */
        public static Item create(String key,String title,String icon,@DrawableRes int iconRes){
            Item item =  new Item();
            item.setIcon(icon);
            item.setKey(key);
            item.setTitle(title);
            item.setIconRes(iconRes);
            return item;
        }
        public static Item create(String key,String title,String icon,@DrawableRes int iconRes,int kind){
            Item item =  new Item();
            item.setIcon(icon);
            item.setKey(key);
            item.setTitle(title);
            item.setIconRes(iconRes);
            item.setKind(kind);
            return item;
        }
        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setIconRes(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public @DrawableRes
        int getIconRes() {
            return iconRes;
        }


        public boolean isSelected() {
            return selected;
        }

        public int getKind() {
            return kind;
        }
    }

    /**
     * A titled group of Items. type defaults to TYPE_ONE, and columns stays 0 unless it is set.
     */
    public static class Section{
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;
        private String name;
        private boolean selectable;
        private List<Item> items;
        private int columns;
        private int type = TYPE_ONE;
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }


        public void setName(String name) {
            this.name = name;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        public String getName() {
            return name;
        }


        public void setColumns(int columns) {
            this.columns = columns;
        }

        public boolean isSelectable() {
            return selectable;
        }

        public int getColumns() {
            return columns;
        }

        public List<Item> getItems() {
            return items;
        }
    }

    private static FeedConfig instance = new FeedConfig();
    private boolean active = false;
    private boolean flag = false;
    private LanguageOption language = LanguageOption.English;

    /**
     * Sections appear here in the order the constructor adds them. getSections returns this same
     * list, so a caller that changes it changes the shared catalog.
     */
    private List<Section> sections = new LinkedList<>();
    private Item whiteItem;
    private Item blackItem;
    private Item enableItem;

    private FeedConfig() {
        Section languageSection = new Section();
        languageSection.setName("语言");
        languageSection.setSelectable(false);
        List<Item> items = new LinkedList<>();
        // Adds one KIND_ONE item per LanguageOption, with no drawable (0).
        for (LanguageOption l: LanguageOption.values()){
            items.add(Item.create(l.displayName,l.displayName,null,0,Item.KIND_ONE));
        }
        languageSection.setItems(items);
        languageSection.setColumns(3);
        sections.add(languageSection);

        //platform
        Section platform = new Section();
        platform.setName("平台");
        platform.setSelectable(true);
        platform.setColumns(1);
        List<Item> platformItems = new LinkedList<>();
        // Platform items carry the enum's drawable, which makes this the only constructor section
        // with icons.
        for (Platform p: Platform.values()){
            platformItems.add(Item.create(p.label,p.label,null,p.iconRes,Item.KIND_TWO));
        }
        platform.setItems(platformItems);
        sections.add(platform);

        //category
        Section category = new Section();
        category.setName("分类");
        category.setSelectable(true);
        category.setColumns(1);
        // The category section is the only one that departs from the default TYPE_ONE.
        category.setType(Section.TYPE_THREE);
        List<Item> categoryItems = new LinkedList<>();
        // Twelve KIND_TWO entries with no drawable; the trailing comma in the array initializer
        // adds no element.
        for (String c: new String[]{"美食","游戏","娱乐","音乐","时尚","动漫","影视","汽车","体育","科技","生活","资讯",}){
            categoryItems.add(Item.create(c,c,null,0,Item.KIND_TWO));
        }
        category.setItems(categoryItems);
        sections.add(category);
        //tab1
        Section tab1 = new Section();
        tab1.setName("Tab1配置");
        tab1.setSelectable(false);
        tab1.setColumns(1);
        List<Item> tab1Items = new LinkedList<>();
        // Tab sections hold KIND_THREE entries: one here for tab1, and two for tab2 below.
        for (String c: new String[]{"下拉刷新"}){
            tab1Items.add(Item.create(c,c,null,0,Item.KIND_THREE));
        }
        tab1.setItems(tab1Items);
        sections.add(tab1);
        //tab2
        Section tab2 = new Section();
        tab2.setName("Tab2配置");
        tab2.setSelectable(false);
        tab2.setColumns(1);
        List<Item> tab2Items = new LinkedList<>();
        for (String c: new String[]{"下拉刷新","自动播放视频"}){
            tab2Items.add(Item.create(c,c,null,0,Item.KIND_THREE));
        }
        tab2.setItems(tab2Items);
        sections.add(tab2);
    }

    public static FeedConfig getInstance() {
        return instance;
    }

    public void setLanguage(LanguageOption language) {
        this.language = language;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<Section> getSections() {
        return sections;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
    /**
     * Builds a new Section on each call, but the White and Black items come from the lazy getters.
     * Every demo section therefore shares those two objects and their selected state, and only the
     * third item is new each time.
     */
    public Section createDemoSection(){
        Section section = new Section();
        section.setName("Demo配置");
        section.setSelectable(false);
        section.setColumns(1);
        List<Item> items = new LinkedList<>();
        items.add(getWhiteItem());
        items.add(getBlackItem());
        items.add(Item.create("下拉刷新","下拉刷新",null,0,Item.KIND_THREE));
        section.setItems(items);
        return section;
    }
    public Section createPullRefreshSection(){
        Section section = new Section();
        section.setName("下拉刷新");
        section.setSelectable(true);
        // Collections.singletonList is immutable, so items cannot be added to or removed from this
        // section's list. columns is left at 0.
        section.setItems(Collections.singletonList(getEnableItem()));
        return section;
    }
    /**
     * Created on the first call and reused afterwards.
     */
    public Item getWhiteItem(){
        if (whiteItem == null){
            whiteItem = Item.create("White","White",null,0,Item.KIND_ONE);
        }
        return whiteItem;
    }
    public Item getBlackItem(){
        if (blackItem == null){
            blackItem = Item.create("Black","Black",null,0,Item.KIND_ONE);
        }
        return blackItem;
    }
    /**
     * Created once, with kind 0 and selected true. Later calls return the same object, so a
     * deselection made through one section carries into the next createPullRefreshSection.
     */
    public Item getEnableItem(){
        if (enableItem == null){
            enableItem = Item.create("开启","开启",null,0);
            enableItem.setSelected(true);
        }
        return enableItem;
    }
    public boolean isActive() {
        for (int i = 0; i < sections.size(); i++){
            if (sections.get(i).getName().equals("")){

            }
        }
        return active;
    }

    public boolean isFlag() {
        return flag;
    }

    public LanguageOption getLanguage() {
        return language;
    }
}
