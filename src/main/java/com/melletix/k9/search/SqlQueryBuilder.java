/*
 * A condition tree is turned into a parameterised SQL WHERE expression over the messages table.
 * buildWhereClause recurses through the tree, and each leaf goes to appendCondition, which picks
 * the SQL form for its field. appendComparison writes the operator with a "?" placeholder and adds
 * the matching value to the argument list, so the text and the arguments stay in step.
 * addPrefixToSelection then qualifies column names so a selection still works once the query joins
 * other tables.
 */
package com.melletix.k9.search;

import com.melletix.k9.Account;
import com.melletix.k9.search.SearchSpecification.Attribute;
import com.melletix.k9.search.SearchSpecification.SearchCondition;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQL for searches over the messages table, with the values as parameters.
 */
public class SqlQueryBuilder {

    /** Appends the WHERE expression of the tree to query, and its values to selectionArgs. */
    public static void buildWhereClause(Account account, ConditionsTreeNode node, StringBuilder query,
            List<String> selectionArgs) {
        // A null tree appends nothing, leaving both the query and the arguments unchanged.
        if (node == null) {
            return;
        }
        if (node.mValue == ConditionsTreeNode.Operator.CONDITION) {
            appendCondition(node.mCondition, query, selectionArgs);
            return;
        }
        // Both sides are wrapped in parentheses so the tree's grouping holds: (a OR b) AND c
        // becomes "((a) OR (b)) AND (c)".
        query.append('(');
        buildWhereClause(account, node.mLeft, query, selectionArgs);
        query.append(node.mValue == ConditionsTreeNode.Operator.AND ? ") AND (" : ") OR (");
        buildWhereClause(account, node.mRight, query, selectionArgs);
        query.append(')');
    }

    private static void appendCondition(SearchCondition condition, StringBuilder query, List<String> args) {
        switch (condition.field) {
            case FOLDER:
                // Folders are matched by name through a subquery, and a negative attribute becomes
                // NOT IN around a positive test. NOT_EQUALS "Trash" gives folder_id NOT IN (SELECT
                // f2.id FROM folders f2 WHERE f2.name = ?) with the argument "Trash".
                boolean negative = condition.attribute == Attribute.NOT_EQUALS
                        || condition.attribute == Attribute.NOT_CONTAINS;
                query.append("folder_id ").append(negative ? "NOT IN" : "IN")
                        .append(" (SELECT f2.id FROM folders f2 WHERE f2.name ");
                appendComparison(condition.attribute == Attribute.CONTAINS || condition.attribute == Attribute.NOT_CONTAINS
                        ? Attribute.CONTAINS : Attribute.EQUALS, condition.value, query, args);
                query.append(')');
                break;
            case THREAD_ID:
                // The value is a thread root, and the condition matches the ids of every message
                // recorded under that root.
                query.append("id IN (SELECT t2.message_id FROM threads t2 WHERE t2.root = ?)");
                args.add(condition.value);
                break;
            case MESSAGE_CONTENTS:
                // NOT is placed outside the COALESCE. When both contents are NULL the OR yields
                // NULL, which COALESCE turns into 0, so such a message counts as not containing
                // the value. The value is added to the arguments twice, once for each column.
                boolean not = condition.attribute == Attribute.NOT_CONTAINS || condition.attribute == Attribute.NOT_EQUALS;
                query.append(not ? "NOT " : "").append("COALESCE((text_content ");
                appendComparison(positive(condition.attribute), condition.value, query, args);
                query.append(" OR html_content ");
                appendComparison(positive(condition.attribute), condition.value, query, args);
                query.append("), 0)");
                break;
            default:
                String column = columnOf(condition);
                // A plain != or NOT LIKE on a NULL column is NULL and would drop the row. The IS
                // NULL test keeps messages that have no value in that column.
                if (condition.attribute == Attribute.NOT_CONTAINS || condition.attribute == Attribute.NOT_EQUALS) {
                    query.append('(').append(column).append(" IS NULL OR ").append(column).append(' ');
                    appendComparison(condition.attribute, condition.value, query, args);
                    query.append(')');
                } else {
                    query.append(column).append(' ');
                    appendComparison(condition.attribute, condition.value, query, args);
                }
        }
    }

    /**
     * EQUALS and CONTAINS are returned as they are.
     */
    private static Attribute positive(Attribute attribute) {
        return attribute == Attribute.NOT_EQUALS ? Attribute.EQUALS
                : attribute == Attribute.NOT_CONTAINS ? Attribute.CONTAINS : attribute;
    }

    private static String columnOf(SearchCondition condition) {
        switch (condition.field) {
            case SUBJECT:
                return "subject";
            case SENDER:
                return "sender_list";
            case TO:
                return "to_list";
            case CC:
                return "cc_list";
            case BCC:
                return "bcc_list";
            case FLAGGED:
                return "flagged";
            default:
                // Every field that reaches this method from appendCondition has a column, and the
                // throw covers any field without one.
                throw new IllegalArgumentException("No column for " + condition.field);
        }
    }

    private static void appendComparison(Attribute attribute, String value, StringBuilder query, List<String> args) {
        switch (attribute) {
            case CONTAINS:
                query.append("LIKE ?");
                // The value is wrapped in %, so "bill" is matched anywhere in the column as
                // "%bill%".
                args.add("%" + value + "%");
                break;
            case NOT_CONTAINS:
                query.append("NOT LIKE ?");
                args.add("%" + value + "%");
                break;
            case EQUALS:
                query.append("= ?");
                args.add(value);
                break;
            // The only attribute left for this branch is NOT_EQUALS.
            default:
                query.append("!= ?");
                args.add(value);
        }
    }

    /**
     * Puts the prefix before each of the column names that stands alone in the selection (not
     * as part of a longer name or after a table name): "id = 1" gives "m.id = 1".
     */
    public static String addPrefixToSelection(String[] columnNames, String prefix, String selection) {
        if (selection == null) {
            return null;
        }
        String result = selection;
        for (String column : columnNames) {
            // The lookbehind skips a name preceded by a word character or a dot, and the lookahead
            // skips one followed by a word character. In "m.id = 1 AND uid = 2 AND id = 3" only
            // the last "id" becomes "m.id". A second run does not add the prefix again. quote and
            // quoteReplacement make the name and the prefix literal.
            result = Pattern.compile("(?<![\\w.])" + Pattern.quote(column) + "(?!\\w)").matcher(result)
                    .replaceAll(Matcher.quoteReplacement(prefix + column));
        }
        return result;
    }
}
