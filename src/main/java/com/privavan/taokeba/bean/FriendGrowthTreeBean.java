/*
 * Serializable holder for a growth comparison between the current user and a friend: levels,
 * growth amounts, course and class counts, nested user and friend summaries, and lists of growth
 * records. Every numeric value is kept as a string, as in the sample where myGrowth is 46. Callers
 * must parse these values before comparing or adding them, and must expect null when a field was
 * never filled. The class-growth list reuses the entry type nested in MyGrowthTreeBean, so that
 * class must stay available. Nothing here computes or checks a value; the class only stores what
 * is set.
 */
package com.privavan.taokeba.bean;

import java.io.Serializable;
import java.util.List;

public class FriendGrowthTreeBean implements Serializable {

    /**
     * myLevel : 1
     * myGrowth : 46
     * baseCourseNum : 8
     * specialtyCourseNum : 0
     * practiceCourseNum : 5
     * friendLevel : 1
     * friendGrowth : 136
     * friendNextLevelGrowth : 2
     * classesNum : 4
     * growthList : [{"id":3,"amount":2,"note":"在看视频的基础上增加了2"}]
     */

    private String myLevel;
    private String myGrowth;
    private String baseCourseNum;
    private String specialtyCourseNum;
    private String practiceCourseNum;
    private String friendLevel;
    private String friendGrowth;
    private String friendNextLevelGrowth;
    private String classesNum;
    /**
     * Summary of the current user. Mine and Friend have the same four fields but are separate
     * types, so one cannot be passed where the other is expected.
     */
    private Mine mine;
    private Friend friend;
    /**
     * Null until set; the getter returns the stored list itself, so changes made through it show
     * up in this bean.
     */
    private List<GrowthList> growthList;

    /**
     * Entries use the type nested in MyGrowthTreeBean rather than one declared here, so both beans
     * share the same shape for class growth entries.
     */
    private List<MyGrowthTreeBean.GlassesGrowthList> classesGrowthList;

    public List<MyGrowthTreeBean.GlassesGrowthList> getClassesGrowthList() {
        return classesGrowthList;
    }

    public void setClassesGrowthList(List<MyGrowthTreeBean.GlassesGrowthList> classesGrowthList) {
        this.classesGrowthList = classesGrowthList;
    }
    public String getMyLevel() {
        return myLevel;
    }

    public void setMyLevel(String myLevel) {
        this.myLevel = myLevel;
    }

    public String getMyGrowth() {
        return myGrowth;
    }

    public void setMyGrowth(String myGrowth) {
        this.myGrowth = myGrowth;
    }

    public String getBaseCourseNum() {
        return baseCourseNum;
    }

    public void setBaseCourseNum(String baseCourseNum) {
        this.baseCourseNum = baseCourseNum;
    }

    public String getSpecialtyCourseNum() {
        return specialtyCourseNum;
    }

    public void setSpecialtyCourseNum(String specialtyCourseNum) {
        this.specialtyCourseNum = specialtyCourseNum;
    }

    public String getPracticeCourseNum() {
        return practiceCourseNum;
    }

    public void setPracticeCourseNum(String practiceCourseNum) {
        this.practiceCourseNum = practiceCourseNum;
    }

    public String getFriendLevel() {
        return friendLevel;
    }

    public void setFriendLevel(String friendLevel) {
        this.friendLevel = friendLevel;
    }

    public String getFriendGrowth() {
        return friendGrowth;
    }

    public void setFriendGrowth(String friendGrowth) {
        this.friendGrowth = friendGrowth;
    }

    public String getFriendNextLevelGrowth() {
        return friendNextLevelGrowth;
    }

    public void setFriendNextLevelGrowth(String friendNextLevelGrowth) {
        this.friendNextLevelGrowth = friendNextLevelGrowth;
    }

    public String getClassesNum() {
        return classesNum;
    }

    public void setClassesNum(String classesNum) {
        this.classesNum = classesNum;
    }

    public List<GrowthList> getGrowthList() {
        return growthList;
    }

    public void setGrowthList(List<GrowthList> growthList) {
        this.growthList = growthList;
    }

    public Mine getMine() {
        return mine;
    }

    public void setMine(Mine mine) {
        this.mine = mine;
    }

    public Friend getFriend() {
        return friend;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }

    /**
     * Non-static inner class, so each instance holds a hidden reference to an enclosing
     * FriendGrowthTreeBean and can only be built through one. Java serialization of an instance
     * also writes that outer object.
     */
    public class Mine implements Serializable{

        private String id;
        private String username;
        private String headimgPath;
        private String growth;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getHeadimgPath() {
            return headimgPath;
        }

        public void setHeadimgPath(String headimgPath) {
            this.headimgPath = headimgPath;
        }

        public String getGrowth() {
            return growth;
        }

        public void setGrowth(String growth) {
            this.growth = growth;
        }
    }
    /**
     * Has the same fields as Mine and is likewise an inner class tied to an enclosing instance.
     */
    public class Friend  implements Serializable{

        private String id;
        private String username;
        private String headimgPath;
        private String growth;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getHeadimgPath() {
            return headimgPath;
        }

        public void setHeadimgPath(String headimgPath) {
            this.headimgPath = headimgPath;
        }

        public String getGrowth() {
            return growth;
        }

        public void setGrowth(String growth) {
            this.growth = growth;
        }
    }
    /**
     * One growth record. Its amount is a string, as with the sample's 2, so it must be parsed
     * before summing.
     */
    public class GrowthList implements Serializable {
        /**
         * id : 3
         * amount : 2
         * note : 在看视频的基础上增加了2
         */

        private String id;
        private String amount;
        private String note;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        @Override
        public String toString() {
            // Lists all three fields in quotes for logging; a null field prints as null.
            return "GrowthList{" +
                    "id='" + id + '\'' +
                    ", amount='" + amount + '\'' +
                    ", note='" + note + '\'' +
                    '}';
        }
    }
}
