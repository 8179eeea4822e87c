/*
 * Shows the cart as one flat list in which lecturer header rows and course rows are mixed, with
 * groupHeaderFlags deciding by position which kind each row is. Selection is kept in two
 * structures: a set of selected course ids for each group index, and a set of lecturer ids whose
 * header is checked. Checking a header fills or clears every group of that lecturer through
 * courseGroupMap. Checking a course updates its group's set and checks or unchecks the lecturer by
 * comparing the set's size with groupSizes. Every change reports the flattened course ids to the
 * SelectionListener, and courseGroupMap and groupSizes must be set before any row is toggled.
 */
package com.evvifen.student.cart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CartAdapter extends AbsRecyclerAdapter<ArrayList<Cart.CartEntity>>
        implements CheckBoxViewHolder.CheckedListener,
                    CartItemHolder.OnItemCheckedListener {

    /**
     * Indexed by group id, since fillGroupCourseIds calls courseGroups.get(groupId), so a group's
     * id must equal its position in this list.
     */
    private ArrayList<Cart> courseGroups;
    /**
     * Keyed by adapter position; true marks a lecturer header row, and a missing position reads
     * false and becomes a course row.
     */
    private SparseBooleanArray groupHeaderFlags;
    /**
     * Maps course id to its group; a course with no entry here is never shown checked through a
     * group set, and checking it only prints an exception.
     */
    private HashMap<String, CourseGroup> courseGroupMap;
    /**
     * Course count per group id; a group counts as complete when its selected set reaches this
     * size.
     */
    private SparseIntArray groupSizes;
    private SelectionListener selectionListener;

    // Group id -> selected course ids
    private final HashMap<Integer, HashSet<String>> selectedCourseIds = new HashMap<>();
    private HashSet<String> selectedLecturerIds = new HashSet<>();
    // Course id to check once its item is bound.
    private String pendingCourseId = null;

    private static final int VIEW_TYPE_COURSE = 1;
    private static final int VIEW_TYPE_LECTURER_HEADER = 2;

    public CartAdapter(Context context) {
        super(context);
    }

    /**
     * With bClearCache false, the selections survive a data refresh. courseGroupMap and groupSizes
     * are not touched here, so callers update them through their own setters.
     */
    public void setData(ArrayList<Cart> courseGroups,
                        ArrayList<Cart.CartEntity> data,
                        SparseBooleanArray groupHeaderFlags,
                        boolean bClearCache) {
        this.courseGroups = courseGroups;
        this.groupHeaderFlags = groupHeaderFlags;
        if(bClearCache) {
            selectedCourseIds.clear();
            selectedLecturerIds.clear();
        }
        replaceItems(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_COURSE gets a header holder.
        return viewType == VIEW_TYPE_COURSE ?
                createItemViewHolder(parent) : createCheckBoxViewHolder(parent);
    }

    private RecyclerView.ViewHolder createCheckBoxViewHolder(ViewGroup parent) {
        return new CheckBoxViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.checkbox_label, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View root = LayoutInflater
                .from(context)
                .inflate(R.layout.cart_item_view_ll, parent,false);
        return new CartItemHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int ivt = holder.getItemViewType();
        // Header rows also have an entity in items, and its lecturer name and id give the header's
        // label and key.
        Cart.CartEntity data = items.get(position);
        if(ivt == VIEW_TYPE_COURSE) {
            CartItemHolder h = (CartItemHolder) holder;
            String courseId = data.getCourseId();
            boolean current = false;
            CourseGroup grp;
            // The lookup result is assigned inside the condition so the group is fetched only
            // once.
            if(courseGroupMap != null &&
                    ((grp = courseGroupMap.get(courseId)) != null)) {
                HashSet<String> courseSets = selectedCourseIds.get(grp.getGroupId());
                if(null != courseSets) {
                    current = courseSets.contains(courseId);
                }
            }
            // Checked when its lecturer or the course itself is selected.
            h.setChecked(selectedLecturerIds.contains(data.getLecturerId()) || current);
            h.setListener(this);
            h.bind(data, position);
            // The pending id is cleared after its first match, so later rebinds of that row do not
            // check it again.
            if(null != pendingCourseId && data.getCourseId().equals(pendingCourseId)) {
                h.setCheckedDelayed(true);
                pendingCourseId = null;
            }
        } else {
            CheckBoxViewHolder h = (CheckBoxViewHolder) holder;
            h.setChecked(selectedLecturerIds.contains(data.getLecturerId()));
            h.setListener(this);
            h.bind(data.getLecturerName(), data.getLecturerId(), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return groupHeaderFlags.get(position) ? VIEW_TYPE_LECTURER_HEADER : VIEW_TYPE_COURSE ;
    }

    @Override
    public int getItemCount() {
        // A null or empty item list gives zero rows; the count is also stored in the inherited
        // itemCount field.
        itemCount = items != null && items.size() > 0 ? items.size() : 0;
        return itemCount;
    }

    @Override
    protected int getExtraCount() {
        return 0;
    }

    @Override
    public void onChecked(int position, String lecId, boolean checked) {
        setLecturerChecked(lecId, checked);
    }

    public void setLecturerChecked(String lecId, boolean checked) {
        if(checked) {
            selectedLecturerIds.add(lecId);
        } else {
            selectedLecturerIds.remove(lecId);
        }
        // Unchecking a lecturer clears its courses, checking selects them all.
        updateGroupsForLecturer(lecId, !checked);
        // A full refresh is used because one header toggle can change the check state of many
        // course rows.
        notifyDataSetChanged();
        notifySelectionChanged(checked);
    }

    private void updateGroupsForLecturer(String lecId, boolean reset) {
        // The map is keyed by course id, so a group is visited once per course. For a lecturer
        // with one group of 3 courses, the group is filled 3 times, and the set still ends with
        // the same 3 ids.
        Set<Map.Entry<String, CourseGroup>> courseGroups = courseGroupMap.entrySet();
        for (Map.Entry<String, CourseGroup> e:courseGroups) {
            String lecId2 = e.getValue().getLecturerId();
            if(lecId.equals(lecId2)) {
                CourseGroup courseGroup = e.getValue();
                Integer groudId = courseGroup.getGroupId();
                if(reset) {
                    selectedCourseIds.remove(groudId);
                } else {
                    fillGroupCourseIds(groudId);
                }
            }
        }
    }

    private void fillGroupCourseIds(int groupId) {
        try {
            ensureGroupSet(groupId);
            // If groupId is outside courseGroups, the exception is printed and the group's set
            // stays empty.
            Cart path = courseGroups.get(groupId);
            List<Cart.CartEntity> courses = path.getList();
            for (Cart.CartEntity item:courses) {
                selectedCourseIds.get(groupId).add(item.getCourseId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemChecked(int position, boolean checked, String couserId) {
        try {
            // Unchecking the pending course drops the pending mark so that a later bind cannot
            // re-check it.
            if(pendingCourseId != null &&
                    (!checked) && pendingCourseId.equals(couserId)) {
                pendingCourseId = null;
            }
            // An unknown course id makes courseGroup null; the resulting exception is caught and
            // leaves the selection unchanged.
            CourseGroup courseGroup = courseGroupMap.get(couserId);
            Integer groudId = courseGroup.getGroupId();
            // ensure the group's set exists.
            ensureGroupSet(groudId);
            if(checked) {
                selectedCourseIds.get(groudId).add(couserId);
            } else {
                selectedCourseIds.get(groudId).remove(couserId);
            }
            // Example: group 2 has a size of 3; after its third course is checked the set size is
            // 3, so the lecturer is added and headers refresh. The test is per group, so the
            // lecturer is added as soon as this one group is complete.
            if(selectedCourseIds.get(groudId).size() == groupSizes.get(groudId)) {
                selectedLecturerIds.add(courseGroup.getLecturerId());
                notifyDataSetChanged();
            } else {
                // Records whether the lecturer was checked so the list is refreshed only when the
                // header actually flips to unchecked.
                boolean course = selectedLecturerIds.contains(
                        courseGroup.getLecturerId());
                selectedLecturerIds.remove(courseGroup.getLecturerId());
                if(course) {
                    notifyDataSetChanged();
                }
            }
            notifySelectionChanged(checked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifySelectionChanged(boolean checked) {
        // Gathers the ids from every group set into one list; their order follows HashMap
        // iteration and is not stable.
        if(null != selectionListener) {
            Set<Map.Entry<Integer, HashSet<String>>> ids = selectedCourseIds.entrySet();
            ArrayList<String> list = new ArrayList<>();
            for (Map.Entry<Integer, HashSet<String>> e:ids) {
                Set<String> sets = e.getValue();
                for (String id:sets) {
                    list.add(id);
                }
            }
            selectionListener.onSelectionChanged(checked,
                    selectedLecturerIds.size(), list);
        }
    }

    /**
     * Creates the selection set of the group if it is missing.
     */
    private void ensureGroupSet(Integer groupId) {
        // Callers run this before calling get(groupId).add or remove, which would otherwise act on
        // a null set.
        if(null == selectedCourseIds.get(groupId)) {
            HashSet<String> newSets = new HashSet<>();
            selectedCourseIds.put(groupId, newSets);
        }
    }

    public void release() {

    }

    public void setCourseGroupMap(HashMap<String, CourseGroup> map) {
        this.courseGroupMap = map;
    }

    public void setGroupSizes(SparseIntArray groupSizes) {
        this.groupSizes = groupSizes;
    }

    /**
     * Links a course to its group index and lecturer; the adapter reads only groupId and
     * lecturerId from it.
     */
    public static final class CourseGroup {
        private boolean checked;
        private String lecturerId;
        private int groupId;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getLecturerId() {
            return lecturerId;
        }

        public void setLecturerId(String lecturerId) {
            this.lecturerId = lecturerId;
        }
    }

    public interface SelectionListener {

        /**
         * checked is the direction of the last toggle, not the overall state; lecturerCount is the
         * number of fully checked lecturers.
         */
        void onSelectionChanged(boolean checked, int lecturerCount, ArrayList<String> childIds);

    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * The row with this course id is checked after a delay on its next bind, unless the user
     * unchecks that course first.
     */
    public void setPendingCourseId(String pendingCourseId) {
        this.pendingCourseId = pendingCourseId;
    }
}
