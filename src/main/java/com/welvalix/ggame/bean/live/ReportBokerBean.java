package com.welvalix.ggame.bean.live;

/**
 * Reply to a boker report; none of its content is read.
 */
public class ReportBokerBean {
}
