/*
 * Binds one course entry into a CourseItemView row and opens the matching screen when the row is
 * clicked. Different lists use different bind methods. bindItem and bindCourse choose between a
 * train layout (origType "1"), a course package layout and a plain course layout. bindSeckill
 * shows seckill state, bindRecord shows a one-line summary, and bindCheckableItem adds check and
 * long-press handling on top of bindItem. Each bind stores the entry in the shared item field,
 * which onItemClick and the listener objects read later. The context set by the constructor or
 * setContext is used for strings and navigation, with the row's own context as a fallback in some
 * places.
 */
package com.evvifen.student.course.course_list;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.seckill.SeckillCourse;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.customitem.CourseItemView;
import com.umeng.analytics.MobclickAgent;

public class CourseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set by bindItem from the entry; bindCourse and onItemClick read whatever the last bindItem
     * stored.
     */
    private boolean isPackage;
	private String packageId;
	private PackageExpandListener packageListener;
	/**
	 * 定义组件
	 */
	final CourseItemView courseItemView;
	private TextView timeLabel;
	private View splitTop, splitBottom;
	private String eventId;

	/**
	 * Calls bindItem first because bindItem installs its own click listener; the checkable click
	 * listener set afterwards replaces it. dataIndex is captured in the long-click listener, so
	 * the holder needs rebinding when positions shift.
	 */
	public void bindCheckableItem(final ICourseItem item, int dataIndex, CourseActionListener listener) {
		this.item = item;
		bindItem(item);
		this.actionListener = listener;
		courseItemView.setOnClickListener(new CheckableItemClickListener(this));
		courseItemView.getCheckBox().setOnCheckedChangeListener(new CheckChangeListener(this));
		courseItemView.setOnLongClickListener(new ItemLongClickListener(this,dataIndex));
	}

    public CourseViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
		this.rootView = itemView;
        courseItemView = itemView.findViewById(R.id.course_custom_item);
    }

    /**
     * context stays null here. setContext supplies it, and bindPrice reads it directly for the
     * free label.
     */
    public CourseViewHolder(View itemView, boolean isFav) {
		super(itemView);
		this.rootView = itemView;
		courseItemView = itemView.findViewById(R.id.course_custom_item);
    	if (isFav) {
			// The time label views exist only in some layouts. If the label view is absent, the
			// visibility call fails, and the catch leaves the split fields set but the label
			// unchanged.
			try {
				this.splitBottom = itemView.findViewById(R.id.record_course_time_label_split_bottom);
				this.splitTop = itemView.findViewById(R.id.record_course_time_label_split_top);
				timeLabel = itemView.findViewById(R.id.record_course_time_label_tv);
				timeLabel.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setEventId(String eventId) {
    	this.eventId = eventId;
	}

	/**
	 * Branch order matters: a train entry (origType "1") uses the train price even if it is also a
	 * package. Example: origType "3" with the package flag "1" binds the package tags and the
	 * normal price. Plain courses show author, period text and a student count, and the count is
	 * null when empty or "0".
	 */
	public void bindItem(ICourseItem item) {
		this.item = item;
		isPackage = item.getIsCoursePackage();
		boolean bindTrainInfo = isSpecialType(this.item.getOrigType());

		updateImage(item.getImgUrl());
		setTitle(item.getTitle());
		if (bindTrainInfo) {
			bindTrainPrice();
		} else if (isPackage) {
			bindPackage(item);
			bindPrice(item);
        } else {
			courseItemView.setTagTexts(
					item.getAuthor(),
					String.format(rootView.getContext().getString(R.string.course_period_format_text), item.getPeriod()),
                    buildStudentCountText(item),
                    null);
			bindPrice(item);
        }
		courseItemView.setSaleTags(item.getSaleTag());
		courseItemView.setOnClickListener(new ItemExpandClickListener(this));
	}

	/**
	 * Differs from bindItem in four ways: it omits the author tag, sets the price before the tags,
	 * uses a toggle click listener, and reads isPackage as left by the last bindItem rather than
	 * from course.
	 */
	public void bindCourse(Course course) {
		this.item = course;
		updateImage(course.getImgUrl());
		setTitle(course.getTitle());
		if (isSpecialType(item.getOrigType())) {
			bindTrainPrice();
		} else if (isPackage) {
			bindPackage(course);
			bindPrice(course);
		} else {
			bindPrice(course);
			courseItemView.setTagTexts(null,
					String.format(rootView.getContext().getString(R.string.course_period_format_text), course.getPeriod()),
                    buildStudentCountText(course),
					null);
		}
		courseItemView.setSaleTags(course.getSaleTag());
		courseItemView.setOnClickListener(new ItemToggleClickListener(this));
	}

	/**
	 * Switches the view to seckill mode before filling in image, title, price, seckill state and
	 * seckill count.
	 */
	public void bindSeckill(SeckillCourse course) {
		this.item = course;
		courseItemView.showSeckillMode();
		updateImage(course.getImgUrl());
		setTitle(course.getTitle());
		bindPrice(course);
		// bind Seckill
		courseItemView.setSecState(course.extraState());
		courseItemView.setSeckillNum(course.getSeckillNum());
		courseItemView.setOnClickListener(new CourseOpenClickListener(this));
	}

	/**
	 * Builds one summary line from chapter count, student count and good rate, skipping each empty
	 * value; two spaces follow the first two parts. Example: period "10", an empty study count and
	 * rate "98" give the chapter text, two spaces, then the rate text.
	 */
	public void bindRecord(ICourseItem item) {
		this.item = item;
		updateImage(item.getImgUrl());
		setTitle(item.getTitle());
		final String rateText = item.getGoodRate();
        String courseCount = item.getPeriod();
        String student_count = item.getStudyNum();
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(courseCount)) {
            builder.append(String.format(itemView.getContext().getString(R.string.total_chapter_count), courseCount));
            builder.append("  ");
        }
		if (!TextUtils.isEmpty(student_count)) {
            builder.append(String.format(itemView.getContext().getString(R.string.student_count_format), student_count));
            builder.append("  ");
        }
		if (!TextUtils.isEmpty(rateText)) {
            builder.append(String.format(itemView.getContext().getString(R.string.good_rate_text), rateText));
		}
		courseItemView.showSimpleMode();
		courseItemView.setBottomExtraText(builder.toString());
		courseItemView.setExtraGravity(Gravity.LEFT);
		courseItemView.setOnClickListener(new ItemExpandClickListener(this));
	}

	/**
	 * Returns null instead of text when the count is empty or "0", so that tag slot stays empty.
	 */
	private String buildStudentCountText(ICourseItem item) {
		if (!TextUtils.isEmpty(item.getStudyNum()) && !"0".equals(item.getStudyNum())) {
			return String.format(rootView.getContext().getResources().getString(R.string.student_count_format_2),item.getStudyNum());
		} else {
			return null;
		}
	}

	/**
	 * Shows the count view only for a non-empty count other than "0"; otherwise it hides the view.
	 */
	private void updateStudentCount(ICourseItem item) {
		if (!TextUtils.isEmpty(item.getStudyNum()) && !"0".equals(item.getStudyNum())) {
			courseItemView.setCourseStudentCountVisibility(true);
			courseItemView.setCourseStudentCount(item.getStudyNum());
		} else {
			courseItemView.setCourseStudentCountVisibility(false);
		}
	}

	ICourseItem item;

	private boolean isSpecialType(String courseType) {
		return("1".equals(courseType));
	}

	/**
	 * Train rows show the extra text as their only tag. The price text depends on train mode: null
	 * gives the coin price, "1" gives the start time plus a start label, and any other value gives
	 * a record-mode label plus the duration. If a string resource is missing, priceText is still
	 * null when it is passed on.
	 */
	private void bindTrainPrice() {
		courseItemView.setTagTexts(item.getExtraText(), null, null, null);
		String priceText = null;
		try {
			String trainMode = item.getTrainMode();
			if (null == trainMode) {
				priceText = String.format(CtoApplication.getInstance().getResources().getString(R.string.course_cur_price_format_text), item.getGold_coin());
			} else if ("1".equals(trainMode)) {
				priceText = (item.getStartTimeStr() + rootView.getContext().getString(R.string.start_train_str));
			} else {
				priceText = (rootView.getContext().getString(R.string.train_record_mode) + "  " + item.getDurationStr());
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		courseItemView.setPriceColor(R.color.price_red_color);
		courseItemView.setPriceTexts(priceText,null);
	}

	/**
	 * Packages notify the expand listener, then open package detail using the packageId stored by
	 * bindPackage. Train entries open the train check screen with no chapter and log an analytics
	 * event. Other courses log eventId only when it is set, then open the player with the id and
	 * origType. Navigation uses the row's context when context is null.
	 */
	final void onItemClick() {
		if (isPackage) {
			if (null != packageListener) {
				packageListener.onExpand();
			}
			IntentNavigator.startPackageDetail(context == null ? rootView.getContext() : context, packageId);
		} else {
			if (isSpecialType(item.getOrigType())) {
				final Chapter onlyChapter = null;
				IntentNavigator.startTrainCheck(context == null ? rootView.getContext() : context, item.getId(), onlyChapter);
				MobclickAgent.onEvent(context, EventUtils.concatChars(Constant.PaddingChars.C, Constant.PaddingChars.D));
			} else {
				if (eventId != null) {
					MobclickAgent.onEvent(context, eventId);
				}
				IntentNavigator.startCoursePlay(context == null ? rootView.getContext() : context, item.getId(), item.getOrigType()
				);
			}
		}
	}

	/**
	 * 绑定价格显示，会员显示会员价格文本
	 */
	private void bindPrice(ICourseItem item) {
		// Checks run in this order: VIP text first; then a gold coin of "0" or empty shows the
		// free label; then a non-empty old price that differs shows both prices in red; otherwise
		// the current price shows alone in the primary text color. Example: gold "30" with old
		// "50" shows both prices, while gold "30" with old "30" shows one.
		if (item.isVip()) {
			courseItemView.setPriceTexts(item.getVipStr(),null);
			courseItemView.setPriceColor(R.color.price_red_color);
		} else {
			String week = item.getOld_price();
			String four = item.getGold_coin();
			if ("0".equals(four) ||TextUtils.isEmpty(four)) {
				final String free = context.getResources().getString(R.string.free);
				courseItemView.setPriceColor(R.color.price_red_color);
				courseItemView.setPriceTexts(free,null);
			} else {
				if (!TextUtils.isEmpty(week) && !four.equals(week)) {
					final String priceFormatString = rootView.getResources().getString(R.string.course_cur_price_format_text);
					final String four1 = String.format(priceFormatString, four);
					final String week1 = String.format(priceFormatString, week);
					courseItemView.setPriceTexts(four1,week1);
					courseItemView.setPriceColor(R.color.price_red_color);
				} else {
					courseItemView.setPriceColor(R.color.primary_text);
					final String three = String.format(rootView.getResources().getString(R.string.course_cur_price_format_text), four);
					courseItemView.setPriceTexts(three,null);
				}
			}
		}
	}

    private void setTitle(String title) {
        try {
            courseItemView.setCourseTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * An empty url skips the call, leaving whatever image the view already holds.
	 */
	private void updateImage(final String imgUrl) {
		if (!TextUtils.isEmpty(imgUrl)) {
			courseItemView.setCourseImageUrl(imgUrl);
		}
	}

	/**
	 * Visibility changes apply only to the views that exist. Text is replaced only when non-empty,
	 * so an empty text keeps the previous label.
	 */
	public void setTimeLabel(boolean show, String text) {
		if (splitBottom != null) {
			splitBottom.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		if (splitTop != null) {
			splitTop.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		if (timeLabel != null) {
			timeLabel.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		if (!TextUtils.isEmpty(text)) {
			setTimeLabelText(text);
		}
	}

	private void setTimeLabelText(@NonNull String text) {
		if (timeLabel != null) {
			timeLabel.setText(text);
		}
	}

	boolean checkMode = false;

	/**
	 * Stored for other classes in this package to read, and passed on to the view.
	 */
	public void setCheckMode(boolean checkMode) {
		this.checkMode = checkMode;
		if (courseItemView != null) {
			courseItemView.setCheckMode(checkMode);
		}
	}

	public void setChecked(boolean checked) {
		courseItemView.getCheckBox().setChecked(checked);
	}

	/**
	 * Stores packageId for onItemClick; the tags become the package course count and the student
	 * count.
	 */
	private void bindPackage(ICourseItem item) {
		packageId = item.getCoursePackageId();
		final String periodText = String.format(rootView.getContext().getString(R.string.course_count_in_package), item.getCountInPackage());
		courseItemView.setTagTexts(periodText, buildStudentCountText(item), null,null);
	}

	void setPackageListener(PackageExpandListener listener) {
		this.packageListener = listener;
	}

	CourseActionListener actionListener;
	Context context;

	final View rootView;

	public void setContext(Context context) {
		this.context = context;
	}


	public interface CourseActionListener {
		void onItemChecked(Course item, boolean checked);
		void onItemDelete(String courseId, int position);
		void onSelectionChanged(String courseId, boolean selected);
	}

	public interface PackageExpandListener {
		void onExpand();
	}
}
