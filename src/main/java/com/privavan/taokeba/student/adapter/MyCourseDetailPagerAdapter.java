/*
 * Supplies the pages of a tabbed course screen. Each title in the list becomes one page, and
 * getItem picks the fragment class by matching that title exactly against five fixed strings,
 * passing the title along in a Bundle under "title". While setrefresh holds a non-null tag,
 * getItemPosition reports POSITION_NONE for every page, so each notifyDataSetChanged makes the
 * ViewPager drop and rebuild all pages. Passing null restores the default behaviour.
 */
package com.privavan.taokeba.student.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.student.fragment.tkb.TKB_MyCourse_ChapterFragment;
import com.privavan.taokeba.student.fragment.tkb.TKB_MyCourse_DetailFragment;
import com.privavan.taokeba.student.fragment.tkb.TKB_MyCourse_DiscussFragment;
import com.privavan.taokeba.student.fragment.tkb.TKB_MyCourse_EvaluateFragment;
import com.privavan.taokeba.student.fragment.tkb.TKB_MyCourse_HomeworkFragment;

import java.util.ArrayList;

public class MyCourseDetailPagerAdapter extends FragmentPagerAdapter {
    
    /**
     * Tab labels in page order: getCount, getPageTitle and getItem all index into this same list.
     */
    private ArrayList<String> titles;
    /**
     * Null keeps the default item positions; any non-null value forces every page to be recreated
     * on the next data change.
     */
    private String refreshTag;
    
    public MyCourseDetailPagerAdapter ( FragmentManager fm , ArrayList<String> titles ) {
        super ( fm );
        this.titles = titles;
    }
    
    @Override
    public CharSequence getPageTitle ( int position ) {
        return titles.get ( position );
    }
    
    /**
     * Stores the tag, then triggers the refresh, so getItemPosition already sees the new value
     * when the pager asks for positions.
     */
    public void setrefresh ( String refreshTag ) {
        this.refreshTag = refreshTag;
        notifyDataSetChanged ();
    }
    
    @Override
    public int getItemPosition ( @NonNull Object object ) {
        return refreshTag == null ? super.getItemPosition ( object ) : POSITION_NONE;
    }
    
    @Override
    public int getCount () {
        return titles.size ();
    }
    
    @Override
    public Object instantiateItem ( ViewGroup container , int position ) {
        return super.instantiateItem ( container , position );
    }
    
    @Override
    public Fragment getItem ( int position ) {
        Bundle mBundle = new Bundle ();
        mBundle.putString ( "title" , titles.get ( position ) );
        // Exact string match: for titles 详情, 章节, 作业 at positions 0, 1 and 2, this yields the
        // detail, chapter and homework fragments in that order.
        if ( !StringUtils.isEmpty ( titles.get ( position ) ) && titles.get ( position ).equals ( "详情" ) ) {
            return TKB_MyCourse_DetailFragment.getInstance ( mBundle );
        }else if ( !StringUtils.isEmpty ( titles.get ( position ) ) && titles.get ( position ).equals ( "章节" ) ) {
            return TKB_MyCourse_ChapterFragment.getInstance ( mBundle );
        }else if ( !StringUtils.isEmpty ( titles.get ( position ) ) && titles.get ( position ).equals ( "作业" ) ) {
            return TKB_MyCourse_HomeworkFragment.getInstance ( mBundle );
        }else if ( !StringUtils.isEmpty ( titles.get ( position ) ) && titles.get ( position ).equals ( "讨论" ) ) {
            return TKB_MyCourse_DiscussFragment.getInstance ( mBundle );
        }else if ( !StringUtils.isEmpty ( titles.get ( position ) ) && titles.get ( position ).equals ( "评价" ) ) {
            return TKB_MyCourse_EvaluateFragment.getInstance ( mBundle );
        }
        // A title that matches none of the five, including an empty one, falls back to the detail
        // fragment.
        return TKB_MyCourse_DetailFragment.getInstance ( mBundle );
    }
    
  
}
