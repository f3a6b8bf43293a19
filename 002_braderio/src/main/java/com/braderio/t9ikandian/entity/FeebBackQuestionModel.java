package com.braderio.t9ikandian.entity;

import java.util.List;

/**
 * 常见问题列表: 每个问题和它的答案
 */
public class FeebBackQuestionModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
