/*
 * Base response for curated articles, grouped two levels deep: each issue has its creation time
 * and a list of articles with id, title, summary and cover image.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import java.util.ArrayList;

/**
 * 精选文章列表
 */
public class ChoicenessResponse extends BaseResponse {
    public ArrayList<ChoicenessListInfo> data;

    /**
     * 一期精选
     */
    public static class ChoicenessListInfo extends BaseData {
        public String createTime;
        public ArrayList<ArticleInfo> articleData;
    }

    /**
     * 精选文章
     */
    public static class ArticleInfo extends BaseData {
        public int id;
        public String title;
        public String summary;
        public String coverImg;
    }
}
