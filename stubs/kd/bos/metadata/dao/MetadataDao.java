package kd.bos.metadata.dao;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDException;
import kd.bos.metadata.Plugin;
import kd.bos.metadata.entity.BaseEntity;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.LinkSet;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.operation.Operation;
import kd.bos.metadata.form.BillFormAp;
import kd.bos.metadata.form.FormAp;
import kd.bos.metadata.form.FormMetadata;

/** Stand-in for the platform: reads metadata from the XML in fdata, in the format that bos-schema.sql describes. */
public class MetadataDao {
    public static String getIdByNumber(String number, MetaCategory category) {
        return DB.query(DBRoute.meta, "select fid from " + category.table + " where fnumber = ?",
                new SqlParameter[] { new SqlParameter(":fnumber", 0, number) },
                resultSet -> resultSet.next() ? resultSet.getString(1) : null);
    }

    public static Object readMeta(String id, MetaCategory category) throws Exception {
        String[] row = DB.query(DBRoute.meta, "select fbizappid, fdata from " + category.table + " where fid = ?",
                new SqlParameter[] { new SqlParameter(":fid", 0, id) },
                resultSet -> resultSet.next() ? new String[] { resultSet.getString(1), resultSet.getString(2) } : null);
        if (row == null) {
            throw new KDException(category + " metadata " + id + " not found");
        }
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(row[1]))).getDocumentElement();
        if (category == MetaCategory.Form) {
            FormAp rootAp = "bill".equals(root.getAttribute("type"))
                    ? new BillFormAp(plugins(root), form(child(root, "List")), form(child(root, "Mobile")),
                            form(child(root, "MobileList")))
                    : new FormAp(plugins(root));
            return new FormMetadata(rootAp, row[0]);
        }
        List<Operation> operations = new ArrayList<>();
        for (Element op : children(root, "Operation")) {
            operations.add(new Operation(new LocaleString(op.getAttribute("name")), op.getAttribute("key"), plugins(op)));
        }
        switch (root.getAttribute("type")) {
            case "base":
                return new EntityMetadata(new BaseEntity(operations, plugins(child(root, "Controllers"))));
            case "bill":
                return new EntityMetadata(new BillEntity(operations, new LinkSet(plugins(child(root, "LinkSet")))));
            default:
                return new EntityMetadata(new MainEntity(operations));
        }
    }

    private static FormMetadata form(Element element) {
        return element == null ? null : new FormMetadata(new FormAp(plugins(element)), null);
    }

    private static List<Plugin> plugins(Element parent) {
        List<Plugin> plugins = new ArrayList<>();
        for (Element p : parent == null ? new ArrayList<Element>() : children(parent, "Plugin")) {
            plugins.add(new Plugin(child(p, "ClassName").getTextContent().trim(),
                    !"false".equals(p.getAttribute("enabled")), "true".equals(p.getAttribute("inherit")),
                    p.getAttribute("description")));
        }
        return plugins;
    }

    private static Element child(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName())) {
                found.add((Element) n);
            }
        }
        return found;
    }
}
