/*
 * Drives the featured home feed as one RecyclerView list built from several independent data
 * sources: an advertise carousel, a top and a bottom image ad, a navigation row, blog, seckill and
 * train-ad sections, and three course groups. Callers hand data in through setData, setCourses and
 * appendCourses. Each getItemCount call then rebuilds position-to-type maps in a fixed order, and
 * getItemViewType, onCreateViewHolder and onBindViewHolder read those maps to choose and fill a
 * holder. When setFooterShown(true) is in effect, one extra loading row follows the content, and
 * startAdAnim and stopAdAnim forward to the most recently created carousel holder.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.FooterLoadingViewHolder;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CornerImageView;
import com.evvifen.student.views.CountdownView;

import java.util.ArrayList;
import java.util.List;

public class FeaturedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer rows report RecyclerView.NO_POSITION (-1) as their view type, and onCreateViewHolder
     * matches the footer by that same constant.
     */
    private static final int TYPE_FOOTER = RecyclerView.NO_POSITION;


    // advertise type
    private static final int TYPE_ADVERTISE_LEGACY = 1 ;

    // ad link type
    private static final int TYPE_AD_LINK_LEGACY = 2 ;

    // tall ad
    private static final int TYPE_TALL_COURSE = 20 ;

    // navigator circle type
    private static final int TYPE_NAV_CIRCLE_LEGACY = 3 ;

    // blog type
    private static final int TYPE_BLOG_LEGACY = 4 ;

    // seckill type
    private static final int TYPE_SECKILL_LEGACY = 5 ;

    // complex label type
    private static final int TYPE_COMPLEX_LABEL = 6 ;

    // course item type
    private static final int TYPE_COURSE = 7 ;

    // train advertise type
    private static final int TYPE_TRAIN_AD = 8 ;

    // advertise type
    private static final int TYPE_ADVERTISE_ALT = 1 ;

    // ad link type
    private static final int TYPE_AD_LINK_ALT = 2 ;

    /**
     * The private ALT and LEGACY constants above share these numbers (1 to 5), so getItemCount
     * uses them interchangeably as view types and sub-types, and uses TYPE_ADVERTISE_ALT (1) as
     * the step of one row.
     */
    public static final int TYPE_ADVERTISE = 1 ;

    // ad link type
    public static final int TYPE_AD_LINK = 2 ;

    public static final int TYPE_NAV_CIRCLE = 3 ;

    // blog type
    public static final int TYPE_BLOG = 4 ;

    // seckill type
    public static final int TYPE_SECKILL = 5 ;

    /**
     * Holds the view type for each position below itemCount and is filled by getItemCount; its
     * initial capacity of 20 comes from TYPE_TALL_COURSE. Entries at or past itemCount stay in the
     * array but are not read, because getItemViewType checks the bound first.
     */
    private final SparseIntArray itemTypes = new SparseIntArray(TYPE_TALL_COURSE);
    /**
     * Holds a sub-type per position. For ads, 1 picks the top ad and 2 the bottom ad. A section's
     * label row and its course rows share one tag: 1 blog, 2 first group, 3 train ads, 4 second
     * group, 5 third group; bindCourse and ComplexLabelViewHolder.bind read that tag.
     */
    private final SparseIntArray itemSubTypes = new SparseIntArray(TYPE_TALL_COURSE);
    /**
     * Maps a course group tag (2, 4 or 5) to the position of that group's first course row, just
     * after its label; bindCourse subtracts it to get an index into the group's list.
     */
    private final SparseIntArray groupStartPositions = new SparseIntArray();
    /**
     * Holds the row count without the footer and is recomputed on every getItemCount call;
     * appendCourses and setFooterShown use the last computed value as the end of the content.
     */
    private int itemCount = 0 ;
    /**
     * Set once the carousel is filled, so later binds skip setAdvertiseDataset, which rebuilds
     * every page and restarts the timer; setData clears it.
     */
    private boolean advertiseBound = false ;
    /**
     * Works as the same one-time bind guard for the train-ad row, and setData clears it too.
     */
    private boolean trainAdBound = false ;
    private ArrayList<Advertise> advertises;
    private Advertise topAdvertise ;
    private Advertise bottomAdvertise ;
    private ArrayList<Advertise> trainAdvertises;
    private ArrayList<String[]> blogEntries ;

    // first course group
    private ArrayList<ICourseItem> firstCourses ;

    // second course group
    private ArrayList<ICourseItem> secondCourses ;

    // third course group
    private ArrayList<ICourseItem> thirdCourses ;

    private final Context context;
    private final FeaturedAdvertiseViewHolder.OnViewPagerFocusListener focusListener;
    private int screenWidth;
    private SecInfo seckillInfo ;
    private boolean footerShown;
    /**
     * Points to the last carousel holder made by onCreateViewHolder; startAdAnim and stopAdAnim
     * act on it and do nothing while it is null.
     */
    private FeaturedAdvertiseViewHolder currentAdvertiseHolder;
    private CountdownView.TimerFinishListener timerListener;

    public FeaturedAdapter(Context context, FeaturedAdvertiseViewHolder.OnViewPagerFocusListener listener, CountdownView.TimerFinishListener timerListener) {

        this.context = context;
        focusListener = listener ;
        // Takes the full display width in pixels from system resources and hands it to each
        // carousel holder to size its images.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        this.timerListener = timerListener ;
    }

    /**
     * Replaces every section except the third course group, then clears both one-time bind flags
     * so the carousel and train ads are filled again on the full rebind. Any argument may be null;
     * getItemCount then adds no rows for that section.
     */
    public void setData(ArrayList<Advertise> advertises, Advertise topAdvertise, ArrayList<Advertise> trainAdvertises, Advertise bottomAdvertise,
                        ArrayList<String[]> blogEntries, SecInfo seckillInfo, ArrayList<ICourseItem> firstCourses, ArrayList<ICourseItem> secondCourses) {

        this.advertises = advertises ;
        this.topAdvertise = topAdvertise ;
        this.trainAdvertises = trainAdvertises ;
        this.bottomAdvertise = bottomAdvertise ;
        this.blogEntries = blogEntries ;
        this.seckillInfo = seckillInfo ;
        this.firstCourses = firstCourses ;
        this.secondCourses = secondCourses ;
        trainAdBound = false ;
        advertiseBound = false ;

        notifyDataSetChanged();

    }

    public void setCourses(ArrayList<ICourseItem> courses ) {

        // A null or empty list is ignored, which keeps the current third group and skips the
        // refresh.
        if ( courses != null && courses.size() != 0 ) {

            if ( thirdCourses == null ) {

                // The first non-empty list is kept by reference, so later setCourses and
                // appendCourses calls clear and grow that same list object.
                thirdCourses = courses ;
            } else {

                thirdCourses.clear();
                thirdCourses.addAll(courses);
            }

            notifyDataSetChanged();
        }

    }

    public void appendCourses(ArrayList<ICourseItem> courses) {

        if ( courses != null && courses.size() != 0 ) {

            if ( thirdCourses == null ) {

                thirdCourses = courses;
            } else {

                thirdCourses.addAll(courses);
            }

            // The third group is the last section before the footer, so the new rows begin at the
            // previously counted itemCount. Example: with 30 rows counted and 10 courses appended,
            // positions 30 to 39 are announced as inserted.
            notifyItemRangeInserted(itemCount, courses.size());
        }
    }


    public void setFooterShown(boolean b) {

        this.footerShown = b;
        if ( b ) {

            // The footer sits at position itemCount, one past the last content row.
            notifyItemInserted(itemCount);
        } else {

            notifyItemRemoved(itemCount);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder ;
        if ( viewType == TYPE_ADVERTISE ) {

            final View advertiseItemView = LayoutInflater.from(context)
                 .inflate(R.layout.main_advertise_view_fl, viewGroup, false);
            // Each new carousel holder replaces currentAdvertiseHolder, so animation control
            // follows the newest one.
            currentAdvertiseHolder = new FeaturedAdvertiseViewHolder(advertiseItemView, screenWidth, context);
            currentAdvertiseHolder.setViewPagerFocusListener(focusListener);
            holder =  currentAdvertiseHolder;
        } else if (viewType == TYPE_AD_LINK) {

            final CornerImageView iv = new CornerImageView(context);
            final int margin = context.getResources().getDimensionPixelOffset(R.dimen.dip_10);
            // Ad link images are 110dp tall, with the dip_10 margin above and below; the tall top
            // ad in the next branch uses the same holder class at 154dp.
            ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtils.dpToPx(context, 110));
            p.bottomMargin = margin ;
            p.topMargin = margin ;
            iv.setLayoutParams(p);

            holder =  new AdLinkViewHolder(iv);
        } else if ( viewType == TYPE_TALL_COURSE ) {

            final CornerImageView iv = new CornerImageView(context);
            final int margin = context.getResources().getDimensionPixelOffset(R.dimen.dip_10);
            ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtils.dpToPx(context, 154));
            p.bottomMargin = margin ;
            p.topMargin = margin ;
            iv.setLayoutParams(p);

            holder = new AdLinkViewHolder(iv);
        } else if ( viewType == TYPE_NAV_CIRCLE ) {

            final View navCircleItemView = LayoutInflater.from(context)
                    .inflate(R.layout.featured_nav_circle, viewGroup, false);
            holder = new NavViewHolder(navCircleItemView, context);
        } else if ( viewType == TYPE_COMPLEX_LABEL ) {

            final View complexLabelView = LayoutInflater.from(context)
                    .inflate(R.layout.complex_label_layout, viewGroup, false);
            holder =  new ComplexLabelViewHolder(complexLabelView, context);
        } else if ( viewType == TYPE_BLOG ) {

            final LinearLayout blogView = new LinearLayout(context);
            // The entry count is fixed when the holder is created. A blog row exists only when
            // blogEntries is non-empty, so the list is non-null here.
            holder =  new BlogViewHolder(blogView, blogEntries.size(), context);
        } else if ( viewType == TYPE_SECKILL ) {

            final View secView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.featured_seckill_area, viewGroup, false);
            holder =  new SeckillViewHolder(secView, context, timerListener);
        } else if ( viewType == TYPE_TRAIN_AD ) {

            final View trainView = LayoutInflater.from(context)
                   .inflate(R.layout.train_ad_layout, viewGroup, false);
            holder =  new FeaturedTrainAdViewHolder(trainView, context);
        } else if (viewType == TYPE_COURSE) {

            final View courseView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.course_custom_item_view_ll, viewGroup, false);
            holder =  new CourseViewHolder(courseView, context);
        } else if ( viewType == RecyclerView.NO_POSITION ) {

            View footerView = LayoutInflater.from(context)
                    .inflate(R.layout.footer_loading_view_ll, viewGroup, false);
            TextView textView = (TextView) footerView.findViewById(R.id.footer_loading_tv);
            textView.setText(R.string.loading_more);
            holder =  new FooterLoadingViewHolder(footerView);
        } else {

            // Any view type not handled above gets an empty placeholder view.
            holder =  new AdapterViewHolder(this, new View(context));
        }
        return holder;
    }

    @Override
    public int getItemViewType( int position ) {

        // Depends on getItemCount having filled itemTypes first. Example: with itemCount 12 and
        // the footer shown, position 12 returns TYPE_FOOTER.
        return position < itemCount ? itemTypes.get(position): TYPE_FOOTER ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position ) {

        // Dispatches on the holder's own view type instead of reading itemTypes again.
        final int itemViewType = holder.getItemViewType() ;
        if ( itemViewType == TYPE_ADVERTISE && !advertiseBound ) {

            ((FeaturedAdvertiseViewHolder)holder).setAdvertiseDataset(advertises);
            advertiseBound = true ;
        } else if ( itemViewType == TYPE_AD_LINK ) {

            bindAdLink((AdLinkViewHolder) holder, position);
        } else if ( itemViewType == TYPE_TALL_COURSE) {

            int type = itemSubTypes.get(position);
            // A tall row only ever stores sub-type 1 (the top ad), so this is the one case that
            // binds.
            if ( type == 1 ) {

                ((AdLinkViewHolder) holder).bind(topAdvertise.getImageUrl(), topAdvertise.getLink());
            }
        } else if ( itemViewType == TYPE_COMPLEX_LABEL ) {

            bindComplexLabel((ComplexLabelViewHolder) holder, position);
        } else if ( itemViewType == TYPE_COURSE ) {

            bindCourse((CourseViewHolder) holder, position);
        } else if ( itemViewType == TYPE_TRAIN_AD && !trainAdBound ) {

            ((FeaturedTrainAdViewHolder) holder).bindAds(trainAdvertises);
            trainAdBound = true ;
        } else if ( itemViewType == TYPE_BLOG ) {

            bindBlog((BlogViewHolder) holder);
        } else if ( itemViewType == TYPE_SECKILL ) {

            bindSeckill((SeckillViewHolder) holder);
        }
    }

    private void bindSeckill(SeckillViewHolder holder) {

        // Every value comes from seckillInfo, which is non-null whenever a seckill row exists,
        // because getItemCount adds that row only then.
        holder.setStatus(seckillInfo.getSecStatus());
        holder.setTitle(seckillInfo.getSeckillDesc());
        holder.setCountdownMillis(seckillInfo.getSecTimeTo());
        holder.setCourses(seckillInfo.getSeckillList());
    }

    private void bindBlog(BlogViewHolder holder) {

        holder.setItems(blogEntries);
    }

    private void bindCourse(CourseViewHolder holder, int position) {

        ICourseItem item = null;
        int type = itemSubTypes.get(position);
        // The row's tag names its group, and the group start turns the adapter position into a
        // list index. Example with no blog or seckill rows: carousel 0, tall ad 1, nav 2,
        // first-group label 3, so the group starts at 4 and position 5 reads firstCourses.get(1).
        int positionInGroup = position - groupStartPositions.get(type);
        if ( type == 2 ) {

            holder.setEventId(EventUtils.concatChars(Constant.PaddingChars.FIRST_GROUP_EVENT, Constant.PaddingChars.COURSE_ITEM_EVENT));
            item = firstCourses.get(positionInGroup);
        } else if ( type == 4 ) {

            holder.setEventId(EventUtils.concatChars(Constant.PaddingChars.SECOND_GROUP_EVENT, Constant.PaddingChars.COURSE_ITEM_EVENT));
            item =  secondCourses.get(positionInGroup);
        } else if ( type == 5 ) {

            holder.setEventId(EventUtils.concatChars(Constant.PaddingChars.THIRD_GROUP_EVENT, Constant.PaddingChars.COURSE_ITEM_EVENT));
            item =  thirdCourses.get(positionInGroup);
        }
        // Any tag other than 2, 4 or 5 leaves item null, and the holder stays unbound.
        if (item != null) {
            holder.bindItem(item);
        }

    }

    private void bindComplexLabel(ComplexLabelViewHolder holder, int position) {

        holder.bind(itemSubTypes.get(position));
    }

    private void bindAdLink(AdLinkViewHolder holder, int position) {

        // Sub-type 1 shows the top ad in the small layout. Any other value, which is 2 from the
        // bottom ad row, shows the bottom ad in the large layout.
        int type = itemSubTypes.get(position);
        if (  type ==  1 ) {

            holder.bind(topAdvertise.getImageUrl(), topAdvertise.getLink());
            holder.setLargeLayout(false);
        } else {

            holder.bind(bottomAdvertise.getImageUrl(), bottomAdvertise.getLink());
            holder.setLargeLayout(true);
        }
    }

    @Override
    public int getItemCount() {

        // Rebuilds the whole position map on every call, in this order: carousel, tall top ad, nav
        // circle, blog label and row, seckill row, first course group, train-ad label and row,
        // second course group, bottom ad link, third course group. A section with no data adds no
        // rows.
        itemCount = 0 ;

        // Add advertise items to map.
        addSection(false, advertises, TYPE_ADVERTISE, TYPE_FOOTER);

        // Add tall advertise item to map.
        if ( topAdvertise != null ) {

            itemSubTypes.put(itemCount, TYPE_ADVERTISE_ALT);
            itemTypes.put(itemCount, TYPE_TALL_COURSE);
            itemCount += TYPE_ADVERTISE_ALT;
        }

        // Add nav ad to map.
        itemTypes.put(itemCount, TYPE_NAV_CIRCLE);
        // The nav row is always added, even when every data source is null.
        itemCount += TYPE_ADVERTISE_ALT;

        // Add blog containers to map.
        addSection(true, blogEntries, TYPE_BLOG, TYPE_ADVERTISE_ALT);

        // Add seckill items to map.
        if ( seckillInfo != null ) {

            // The seckill row is added only when its course list is non-empty.
            addSection(false, seckillInfo.getSeckillList(), TYPE_SECKILL, TYPE_FOOTER);
        }

        // Add first groups course items to map.
        addCourseGroup(firstCourses, TYPE_COURSE, TYPE_AD_LINK_ALT);

        // Add train ad items to map.
        addSection(true, trainAdvertises, TYPE_TRAIN_AD, TYPE_NAV_CIRCLE);

        // Add second group course items to map.
        addCourseGroup(secondCourses, TYPE_COURSE, TYPE_BLOG_LEGACY);

        // Add link ad to map.
        if ( bottomAdvertise != null) {

            // The bottom ad uses 2 as both its view type (ad link) and its sub-type, which makes
            // bindAdLink pick the bottom ad.
            itemSubTypes.put(itemCount, TYPE_AD_LINK_ALT);
            itemTypes.put(itemCount, TYPE_AD_LINK_ALT);
            itemCount += TYPE_ADVERTISE_ALT;
        }

        // Add third group course items to map.
        addCourseGroup(thirdCourses, TYPE_COURSE, TYPE_SECKILL);

        // Add footer item to map.
        return footerShown ? itemCount + TYPE_ADVERTISE_ALT : itemCount;
    }

    /**
     * Adds a label row, then one row per course, all tagged tagType, and records where the courses
     * begin; a null or empty list adds nothing, not even the label. Example: with itemCount 5 and
     * three courses, the label is at 5, groupStartPositions[tagType] becomes 6, and itemCount ends
     * at 9.
     */
    private void addCourseGroup(ArrayList<ICourseItem> courseList, int itemType, int tagType) {

        if (courseList != null ) {

            int size = courseList.size();
            if ( size > 0 ) {

                itemTypes.put(itemCount, TYPE_COMPLEX_LABEL);
                itemSubTypes.put(itemCount, tagType);
                itemCount += TYPE_ADVERTISE_ALT ;

                groupStartPositions.put(tagType, itemCount);
                for ( int i = 0; i < size; i++ ) {

                    itemTypes.put(itemCount, itemType);
                    itemSubTypes.put(itemCount, tagType);
                    itemCount += TYPE_ADVERTISE_ALT;
                }
            }
        }
    }

    /**
     * Adds a single row of itemType for the whole dataset, not one per element. When showTitle is
     * true, a label row tagged tagType comes first; otherwise tagType is not used. A null or empty
     * dataset adds nothing.
     */
    private void addSection(  boolean showTitle, List dataset, int itemType, int tagType) {

        if ( dataset != null && dataset.size() > 0 ) {

            if ( showTitle ) {

                itemSubTypes.put(itemCount, tagType);
                itemTypes.put(itemCount, TYPE_COMPLEX_LABEL);
                itemCount += TYPE_ADVERTISE_ALT ;
            }
            itemTypes.put(itemCount, itemType);
            itemCount += TYPE_ADVERTISE_ALT;
        }
    }

    /**
     * Stops auto-scroll on the newest carousel holder and does nothing before one exists.
     */
    void stopAdAnim() {

        if ( currentAdvertiseHolder != null ) {

            currentAdvertiseHolder.stopAnim();
        }
    }

    void startAdAnim() {

        if ( currentAdvertiseHolder != null ) {

            currentAdvertiseHolder.startAnim();
        }
    }
}
