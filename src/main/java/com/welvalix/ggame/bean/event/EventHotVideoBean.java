package com.welvalix.ggame.bean.event;

import java.io.Serializable;
import java.util.List;

/**
 * One page of event entries (works) with the total count in size.
 */
public class EventHotVideoBean implements Serializable {
    private List<ActsignuplistBean> actsignuplist;
    /**
     * Total count across all pages, kept as text. The list holds only this page, so it can be
     * shorter.
     */
    private String size;

    public List<ActsignuplistBean> getActsignuplist() {
        return actsignuplist;
    }

    public String getSize() {
        return size;
    }

    /**
     * One entry: who signed up, the flowers it got, its video and its images.
     */
    public static class ActsignuplistBean implements Serializable {
        private String id;
        private String name;
        private String phone;
        /**
         * Flower count as text. Parse it before adding; the setter replaces the value wholesale.
         */
        private String obtainflowers;
        private VideoBean video;
        private List<ImageBean> imgs;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getObtainflowers() {
            return obtainflowers;
        }

        public void setObtainflowers(String obtainflowers) {
            this.obtainflowers = obtainflowers;
        }

        public VideoBean getVideo() {
            return video;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        public List<ImageBean> getImgs() {
            return imgs;
        }
    }

    /**
     * The entry's video: its url, cover image and review status ("1" approved, "0" pending).
     */
    public static class VideoBean implements Serializable {
        private String url;
        private String img;
        /**
         * String codes; compare "1" and "0" with equals. Other values have no meaning given here.
         */
        private String status;

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }

        public String getStatus() {
            return status;
        }
    }
}
