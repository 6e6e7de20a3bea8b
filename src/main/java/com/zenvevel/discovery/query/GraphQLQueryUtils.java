/*
 * Builds GraphQL query and mutation strings by concatenation. It covers list queries for the news
 * feed and for one topic's feed, a detail query for one news item, and mutations to hide a topic
 * and to follow or unfollow topics. Values placed inside quotes go through escapeString. The type,
 * topic, source and topic-set arguments are inserted as given, so they must already be valid
 * GraphQL literals. The multi-line queries keep their newlines and indentation in the returned
 * text, while newsDetailQuery's pieces carry no newlines at all.
 */
package com.zenvevel.discovery.query;

import java.util.HashSet;

public class GraphQLQueryUtils {
    /**
     * topic and source are spliced in unquoted, so callers pass them already in GraphQL literal
     * form; page_index is written in decimal. Besides the news fields, the query asks for count,
     * top_msg and the topic's like and image fields.
     */
    public static String topicKankanListQuery(String topic, int page_index, String source) {
        String query = "{\n" +
                "topic_kankan_list(topic:" + topic + ", page_index: " + page_index + ", source: " + source + ") {\n" +
                "    news{\n" +
                "    \tnews_list {\n" +
                "      id\n" +
                "      author\n" +
                "      is_vedio\n" +
                "      pics {\n" +
                "        is_vedio\n" +
                "        url\n" +
                "        width\n" +
                "        height\n" +
                "        ptype\n" +
                "      }\n" +
                "      publish_time\n" +
                "      source\n" +
                "      tags {\n" +
                "        id\n" +
                "        name\n" +
                "      }\n" +
                "      text\n" +
                "      thumbs_num\n" +
                "      share_num\n" +
                "      detail_url\n" +
                "      is_thumbs_up\n" +
                "      title\n" +
                "      is_top\n" +
                "      content_type\n" +
                "      share_url\n" +
                "      cell_style\n" +
                "      ad {\n" +
                "        adId\n" +
                "        adSource\n" +
                "        adType\n" +
                "        backupTargetUrl\n" +
                "        brand\n" +
                "        clickUrl\n" +
                "        desc {\n" +
                "          backupTargetUrl\n" +
                "          color\n" +
                "          img_url\n" +
                "          targetUrl\n" +
                "          text\n" +
                "        }\n" +
                "        entrance_text {\n" +
                "          backupTargetUrl\n" +
                "          color\n" +
                "          img_url\n" +
                "          targetUrl\n" +
                "          text\n" +
                "        }\n" +
                "        expireTime\n" +
                "        showUrl\n" +
                "        targetUrl\n" +
                "        adTitle {\n" +
                "          backupTargetUrl\n" +
                "          color\n" +
                "          img_url\n" +
                "          targetUrl\n" +
                "          text\n" +
                "        }\n" +
                "      }\n" +
                "    }\n" +
                "    \tcount\n" +
                "    \ttop_msg\n" +
                "    }\n" +
                "    topic{\n" +
                "      raw_topic\n" +
                "      like\n" +
                "      like_count\n" +
                "      topic_image\n" +
                "    }\n" +
                "    \n" +
                "  }\n";
        // replaceAll and trim apply to the brace literal before the + runs, so only a closing
        // brace is appended and the query keeps its newlines and indentation, which GraphQL treats
        // as whitespace.
        return query + "}".replaceAll("\n", "").trim();
    }

    /**
     * type goes in unquoted as refresh_type, in GraphQL literal form. Unlike the topic query, this
     * one also requests topic_list with hidden_notice, title and topics, which the theme card
     * reads, plus more ad image blocks.
     */
    public static String kankanListQuery(String type, int page_index) {
        String query = "{\n" +
                "\n" +
                "  kankan_list(refresh_type: " + type + ", page_index:" + page_index + ") {\n" +
                "    news_list {\n" +
                "      id\n" +
                "      label\n" +
                "      author\n" +
                "      is_vedio\n" +
                "      publish_time\n" +
                "      pics {\n" +
                "        is_vedio\n" +
                "        url\n" +
                "        width\n" +
                "        height\n" +
                "        ptype\n" +
                "      }\n" +
                "      publish_time\n" +
                "      source\n" +
                "      tags {\n" +
                "        id\n" +
                "        name\n" +
                "        like\n" +
                "      }\n" +
                "      text\n" +
                "      thumbs_num\n" +
                "      share_num\n" +
                "      detail_url\n" +
                "      h5_type\n" +
                "      is_thumbs_up\n" +
                "      title\n" +
                "      is_top\n" +
                "      content_type\n" +
                "      share_url\n" +
                "      cell_style\n" +
                "      topic_list {\n" +
                "        hidden_notice\n" +
                "        title\n" +
                "        topics {\n" +
                "          admin_topic\n" +
                "          like\n" +
                "          topic_image\n" +
                "          like_count\n" +
                "        }\n" +
                "      }\n" +
                "      ad {\n" +
                "        adId\n" +
                "        isAllowWebViewLoadDeeplink\n" +
                "        toOtherApps\n" +
                "        adSource\n" +
                "        adType\n" +
                "        adStyle\n" +
                "        backupTargetUrl\n" +
                "        brand\n" +
                "        clickUrl\n" +
                "        desc {\n" +
                "          backupTargetUrl\n" +
                "          color\n" +
                "          img_url\n" +
                "          targetUrl\n" +
                "          text\n" +
                "        }\n" +
                "        entrance_text {\n" +
                "          backupTargetUrl\n" +
                "          color\n" +
                "          img_url\n" +
                "          targetUrl\n" +
                "          text\n" +
                "        }\n" +
                "        expireTime\n" +
                "        showUrl\n" +
                "        targetUrl\n" +
                "        adTitle {\n" +
                "          backupTargetUrl\n" +
                "          color\n" +
                "          img_url\n" +
                "          targetUrl\n" +
                "          text\n" +
                "        }\n" +
                "        adImage {\n" +
                "          backupTargetUrl\n" +
                "          color\n" +
                "          img_url\n" +
                "          targetUrl\n" +
                "          text\n" +
                "        }\n" +
                "        sub_image{\n" +
                "          backupTargetUrl\n" +
                "          color\n" +
                "          img_url\n" +
                "          targetUrl\n" +
                "          text\n" +
                "        }\n" +
                "        button{\n" +
                "           backupTargetUrl\n" +
                "          color\n" +
                "          img_url\n" +
                "          targetUrl\n" +
                "          text\n" +
                "        }\n" +
                "      }\n" +
                "    }\n" +
                "    count\n" +
                "    top_msg\n" +
                "  }\n";
        // Only the brace literal loses its newline, so the text ends in a bare closing brace while
        // the body keeps its line breaks.
        return query + "}\n".replaceAll("\n", "").trim();
    }

    /**
     * The id is escaped and quoted. A null id comes back from escapeString as null, and string
     * concatenation writes it as the text null inside the quotes.
     */
    public static String newsDetailQuery(String id) {
        // The pieces have no newline characters, so fields are separated only by the leading
        // spaces in each piece; removing those spaces would merge the field names.
        String query = "{" +
                "  news_detail(id: \"" + escapeString(id) + "\") {" +
                "    summary {" +
                "      id" +
                "      author" +
                "      is_vedio" +
                "      pics {" +
                "        is_vedio" +
                "        url" +
                "      }" +
                "      publish_time" +
                "      source" +
                "      tags {" +
                "        id" +
                "        name" +
                "      }" +
                "      text" +
                "      thumbs_num" +
                "      title" +
                "    }" +
                "    recommend {" +
                "      id" +
                "      detail_url" +
                "      author" +
                "      is_vedio" +
                "      pics {" +
                "        is_vedio" +
                "        url" +
                "      }" +
                "      publish_time" +
                "      source" +
                "      tags {" +
                "        id" +
                "        name" +
                "      }" +
                "      text" +
                "      thumbs_num" +
                "      title" +
                "    }" +
                "  }";
        // Closes the outer brace; the brace that news_detail opens is closed by the last piece
        // above.
        query = query + "}";
        // replaceAll finds no newline here, since escapeString turns any newline in id into a
        // backslash and n, so the call leaves the text as built.
        return query.replaceAll("\n", "").trim().trim();
    }

    /**
     * Takes no argument and always returns the same text, naming the hide_topic field with no
     * arguments.
     */
    public static String hideTopicMutation() {
        String query = "mutation{" +
                "  hide_topic";
        query = query + "}";
        return query.trim().trim();
    }
    /**
     * HashSet's toString renders the set as [a, b] in hash order. Entries that are already quoted,
     * like those from the card's quoteTopic, therefore form a GraphQL list of strings. An empty
     * set gives [], and an unquoted entry goes in as bare text.
     */
    public static String followTopicListMutation(HashSet<String> set) {
        String query = "mutation{" +
                "  follow_topic_list(topic_list: " + set + ") ";
        // As in the queries above, the string methods act on the brace alone.
        return query + "}".replaceAll("\n", "").trim().trim();
    }

    /**
     * The topic is escaped and wrapped in quotes, so a topic containing a double quote or a line
     * break stays one string value.
     */
    public static String followSubtopicMutation(String topic) {
        String query = "mutation{" +
                "  follow_subtopic(topic: \"" + escapeString(topic) + "\") ";
        return query + "}".replaceAll("\n", "").trim().trim();
    }

    /**
     * Same shape as followSubtopicMutation, but with the unfollow_subtopic field.
     */
    public static String unfollowSubtopicMutation(String topic) {
        String query = "mutation{" +
                "  unfollow_subtopic(topic: \"" + escapeString(topic) + "\") ";
        return query + "}".replaceAll("\n", "").trim().trim();
    }

    // Escapes characters that would otherwise end or break a quoted GraphQL string value.
    private static String escapeString(String value) {
        // null is returned as is, and the builders above then concatenate it as the text null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes, newlines and
        // carriage returns are not doubled again. Example: a"b becomes a\"b, and a line break
        // becomes a backslash followed by n.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }
}
