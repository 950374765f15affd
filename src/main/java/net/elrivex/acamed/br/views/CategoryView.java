/*
 * Renders a category badge: a LinearLayout that inflates view_category into itself and styles it
 * with a background drawable, an icon string, a label string and one text colour shared by icon
 * and label. The category comes either from the first CategoryViewAttr attribute at inflation or
 * from setCategory(String). CategoryFactory maps the name through CategoryUtils.Tag.getEnum to one
 * of five Category subclasses, with AnnounceCategory as the fallback. Styling always goes through
 * the private setCategory(), which needs the layout to be inflated first.
 */
package net.elrivex.acamed.br.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.utils.CategoryUtils;

public class CategoryView extends LinearLayout {
    private static final String TAG = CategoryView.class.getSimpleName();
    /**
     * Default used when the view is built from code without attributes.
     */
    private Category mCategory = new AnnounceCategory();
    private View mView;
    private Context mContext;

    public CategoryView(Context context) {
        super(context);
        mContext = context;
        initView(context, null);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
    }

    public CategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Index 0 below is the first attribute declared in CategoryViewAttr, read as a string.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CategoryViewAttr);
        if (attrs != null) {
            String strAttr = typedArray.getString(0);
            mCategory = new CategoryFactory().getCategory(strAttr);
        }
        // With a non-null root and attaching, inflate returns the root, so mView is this view and
        // the layout's children become its own.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_category, this);
        // Must follow inflation, because setCategory() looks up the child views it styles.
        setCategory();
        // Recycled only after the attribute string has been read.
        typedArray.recycle();
    }

    /**
     * Public way to switch category after construction; it rebuilds the Category, restyles the
     * children and requests a redraw.
     */
    public void setCategory(String categoryName) {
        mCategory = new CategoryFactory().getCategory(categoryName);
        setCategory();
        invalidate();
    }

    /**
     * Copies every field of mCategory onto the inflated children. The icon and the label both take
     * nameColor, so they always share one colour.
     */
    private void setCategory() {
        LinearLayout base = (LinearLayout) mView.findViewById(R.id.base);
        TextView customFont = (TextView) mView.findViewById(R.id.custom_font);
        TextView name = (TextView) mView.findViewById(R.id.name);

        base.setBackgroundResource(mCategory.backgroundDrawable);
        // fontId is a string resource whose text is shown in the custom_font TextView as the icon.
        customFont.setText(getResources().getString(mCategory.fontId));
        customFont.setTextColor(Color.parseColor(mCategory.nameColor));
        name.setText(getResources().getString(mCategory.name));
        name.setTextColor(Color.parseColor(mCategory.nameColor));
    }

    /**
     * Holds resource ids plus a "#rrggbb" colour string. Each subclass sets all four fields in its
     * constructor.
     */
    private abstract class Category {
        public int backgroundDrawable;
        public int fontId;
        public int name;
        public String nameColor;
    }

    private class StudyCategory extends Category {

        public StudyCategory() {
            backgroundDrawable = R.drawable.category_study;
            fontId = R.string.fa_stethoscope;
            name = R.string.medical_study;
            nameColor = "#3d5b3b";
        }
    }

    private class CaseCategory extends Category {
        public CaseCategory() {
            backgroundDrawable = R.drawable.category_case;
            fontId = R.string.fa_medkit;
            name = R.string.cases;
            nameColor = "#c94b4c";
        }
    }

    private class ForumCategory extends Category {

        public ForumCategory() {
            backgroundDrawable = R.drawable.category_forum;
            fontId = R.string.fa_comments;
            name = R.string.forum;
            nameColor = "#86702d";
        }
    }

    private class EventCategory extends Category {
        public EventCategory() {
            backgroundDrawable = R.drawable.category_event;
            fontId = R.string.fa_calendar;
            name = R.string.event;
            nameColor = "#57466D";
        }
    }

    private class AnnounceCategory extends Category {
        public AnnounceCategory() {
            backgroundDrawable = R.drawable.category_announce;
            fontId = R.string.fa_warning;
            name = R.string.announce;
            nameColor = "#3c505c";
        }
    }

    /**
     * Example: a name whose Tag is FORUM yields ForumCategory. Any tag outside the five handled
     * cases falls to default and yields AnnounceCategory.
     */
    private class CategoryFactory {
        public Category getCategory(String categoryName) {
            Category category;
            CategoryUtils.Tag tag = CategoryUtils.Tag.getEnum(categoryName);
            switch (tag) {
                case ANNOUNCE:
                    category = new AnnounceCategory();
                    break;
                case EVENT:
                    category = new EventCategory();
                    break;
                case FORUM:
                    category = new ForumCategory();
                    break;
                case CASES:
                    category = new CaseCategory();
                    break;
                case STUDY:
                    category = new StudyCategory();
                    break;
                default:
                    category = new AnnounceCategory();
                    break;
            }

            return category;
        }
    }
}
