/*
 * Holds a condition on one table's records, written with ${field} and #{value} markers. It keeps
 * two derived forms: the condition with markers stripped, and a display form with field names
 * replaced by their labels. Both are rebuilt on every setQueryString. The label needs the table's
 * metadata, so tableName must be set first. getExpressions splits the condition into field,
 * operator and value triples, resolving each field against the cached table metadata. Identity
 * rests on the id once one is assigned, and otherwise on tableName, queryString and sid.
 */
package com.fenvevia.acegiext.domain.acl;

import com.fenvevia.acegiext.domain.BaseModel;
import com.fenvevia.acegiext.domain.expression.Expression;
import com.fenvevia.acegiext.domain.metadata.FieldMetaData;
import com.fenvevia.acegiext.domain.metadata.TableMetaData;
import com.fenvevia.acegiext.service.FieldMetaDataService;
import com.fenvevia.acegiext.service.TableMetaDataService;
import com.fenvevia.acegiext.service.impl.FieldMetaDataServiceImpl;
import com.fenvevia.acegiext.service.impl.TableMetaDataServiceImpl;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.PropsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * A query condition on the records of a table.
 * the field queryString holds the condition, with field names written as ${name} and values as #{value}.
 */
public class AclModelQuery extends BaseModel {
    private static final Log log = LogFactory.getLog(AclModelQuery.class);

    public static final String FIELD_PREFIX = "${";

    public static final String VALUE_PREFIX = "#{";

    public static final String PREFIX = "{";

    public static final String POSTFIX = "}";

    /**
     * Regex-escaped forms of the markers above, for use with String.replaceAll, where $ and { have
     * special meaning.
     */
    public static final String FIELD_PREFIX_REGEX = "\\$\\{";

    public static final String VALUE_PREFIX_REGEX = "\\#\\{";

    public static final String PREFIX_REGEX = "\\{";

    public static final String POSTFIX_REGEX = "\\}";

    private Long id;

    private String tableName;

    private String queryString;

    /**
     * The condition with markers removed; for example, "${age} > #{18}" becomes "age > 18".
     */
    private String realQueryString;

    /**
     * The condition for display: each known field name is replaced by its label, and value markers
     * are removed.
     */
    private String queryStringLabel;

    private List<Expression> expressions = new ArrayList<Expression>();

    private Long parentId;

    private Long sid;

    /**
     * true:inherits parent field acl.false:has it's own field acl.
     */
    private boolean inheriting;

    /**
     * cache for the table's metadata.
     */
    private TableMetaData metadata;

    private AclModelQuery() {
    }

    /**
     * tableName is assigned before setQueryString because building the label looks up metadata by
     * tableName.
     */
    public AclModelQuery(String tableName, String queryString) {
        this.tableName = tableName;
        setQueryString(queryString);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public synchronized String getQueryString() {
        return this.queryString;
    }

    public synchronized void setQueryString(String queryString) {
        // Every set recomputes both derived strings, so queryString must not be null, and drops
        // the expressions parsed from the old one.
        this.queryString = queryString;
        this.expressions = new ArrayList<Expression>();
        this.realQueryString = buildRealQueryString(queryString);
        this.queryStringLabel = buildQueryStringLabel(queryString);
    }

    public List<Expression> getExpressions() {
        // Parsed on the first call after each setQueryString; later calls return the same list.
        if (this.expressions.size() > 0) {
            return this.expressions;
        }

        // Splits on the whole words and/or. For example, "${age} > #{18} and ${name} = #{'bob'}"
        // gives "${age} > #{18} " and " ${name} = #{'bob'}". Each piece must hold one field marker
        // and one value marker, or the substring calls below throw.
        String[] expressionArray = this.queryString.split(
                "\\b(and|or)\\b");
        for (String expressionStr : expressionArray) {
            // For "${age} > #{18} ": the name runs from after "${" at 0 to the first "}" at 5,
            // giving "age". The operator is the trimmed text up to "#{", giving ">". The value
            // runs to the last "}", giving "18".
            int firstFieldNameOpen = expressionStr.indexOf(FIELD_PREFIX);
            int firstFieldNameClose = expressionStr.indexOf(POSTFIX);
            int firstFieldValueOpen = expressionStr.indexOf(VALUE_PREFIX);
            int firstFieldValueClose = expressionStr.lastIndexOf(POSTFIX);
            String fieldName = expressionStr.substring(
                    firstFieldNameOpen + 2, firstFieldNameClose);
            String operation = expressionStr.substring(
                    firstFieldNameClose + 1, firstFieldValueOpen).trim();

            String fieldValue = expressionStr.substring(
                    firstFieldValueOpen + 2, firstFieldValueClose);
            // One leading and one trailing single quote are dropped, so 'bob' becomes bob.
            if (fieldValue.startsWith("'")) {
                fieldValue = fieldValue.substring(1, fieldValue.length());
            }

            if (fieldValue.endsWith("'")) {
                fieldValue = fieldValue.substring(0, fieldValue.length() - 1);
            }

            // Resolves the field name through the table metadata, which is loaded on first use.
            FieldMetaData field = getTableMetaData().getField(fieldName);
            this.expressions.add(new Expression(field, operation, fieldValue));
        }
        return this.expressions;
    }

    /**
     * Removes every marker but keeps the text between them; for example, "${name} = #{'bob'}"
     * becomes "name = 'bob'".
     */
    protected String buildRealQueryString(String queryString) {
        queryString = queryString.replaceAll(FIELD_PREFIX_REGEX, "");
        queryString = queryString.replaceAll(VALUE_PREFIX_REGEX, "");
        queryString = queryString.replaceAll(POSTFIX_REGEX, "");

        return queryString;
    }

    protected String buildQueryStringLabel(String queryString) {
        TableMetaData table = getTableMetaData();
        // Fetches all field metadata for the table. Each field replaces its own ${fieldName}
        // marker with its label, and quoteReplacement keeps any $ or \ in a label literal.
        FieldMetaDataService fieldMetaDataService = (FieldMetaDataService) ServiceUtil.getService(
                FieldMetaDataServiceImpl.class);

        List<FieldMetaData> fields = fieldMetaDataService.getFieldMetaDatas(
                table);
        log.debug(new StringBuilder("fields:").append(fields.size()).toString());

        for (FieldMetaData field : fields) {
            queryString = queryString.replaceAll(
                    FIELD_PREFIX_REGEX + field.getFieldName() + POSTFIX_REGEX,
                    Matcher.quoteReplacement(field.getFieldLabel()));
        }

        // Value markers and every remaining closing brace are stripped only after the labels are
        // in place.
        queryString = queryString.replaceAll(VALUE_PREFIX_REGEX, "");
        queryString = queryString.replaceAll(POSTFIX_REGEX, "");

        return queryString;
    }

    public String getRealQueryString() {
        return this.realQueryString;
    }

    public String getQueryStringLabel() {
        return this.queryStringLabel;
    }

    public Long getParentId() {
        return this.parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getSid() {
        return this.sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public boolean isInheriting() {
        return this.inheriting;
    }

    public void setInheriting(boolean inheriting) {
        this.inheriting = inheriting;
    }

    public void addExpression(Expression expression) {
    }

    /**
     * Loads metadata by tableName on the first call and keeps it; setTableName does not clear it.
     */
    public TableMetaData getTableMetaData() {
        if (this.metadata != null) {
            return this.metadata;
        }

        TableMetaDataService service = (TableMetaDataService) ServiceUtil.getService(
                TableMetaDataServiceImpl.class);
        this.metadata = service.getTableMetaDataByTableName(this.tableName);

        return this.metadata;
    }

    public Map toMap() {
        Map map = new HashMap();
        // tablePrefix is read from the table.prefix property at call time. The derived strings and
        // the expressions are not included in the map.
        map.put("tablePrefix", PropsUtil.get("table.prefix"));
        map.put("id", this.id);
        map.put("tableName", this.tableName);
        map.put("queryString", this.queryString);
        map.put("parentId", this.parentId);
        map.put("sid", this.sid);
        map.put("inheriting", this.inheriting);
        map.put("companyId", getCompanyId());
        return map;
    }

    public int hashCode() {
        // An id alone decides the hash, as in equals. Otherwise tableName, queryString and sid are
        // combined with 17 and 37, so all three must be set.
        if (this.id != null) {
            return this.id.hashCode();
        }
        int result = 17;
        result = result * 37 + this.tableName.hashCode();
        result = result * 37 + this.queryString.hashCode();
        result = result * 37 + this.sid.hashCode();
        return result;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof AclModelQuery)) {
            return false;
        }

        AclModelQuery acl = (AclModelQuery) obj;

        // With an id, only ids are compared. Without one, tableName, queryString and sid decide.
        if (this.id != null) {
            return this.id.equals(acl.id);
        }

        // Reached only without an id. For example, two unsaved queries on the same table with the
        // same condition and sid are equal, which matches hashCode.
        if ((this.tableName == null) ? acl.tableName != null
                                     : (!this.tableName.equals(
                acl.tableName))) {
            return false;
        }

        if ((this.queryString == null) ? acl.queryString != null
                                       : (!this.queryString.equals(
                acl.queryString))) {
            return false;
        }

        if ((this.sid == null) ? acl.sid != null : (!this.sid.equals(acl.sid))) {
            return false;
        }

        return true;
    }

    /**
     * Lists only id, tableName and queryString.
     */
    public String toString() {
        return new StringBuilder("id: ").append(this.id).append(",tableName: ").append(this.tableName).append(
                " ,queryString: ").append(this.queryString).toString();
    }
}
