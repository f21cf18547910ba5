package pridania;

import app.log.DebugLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import lorvadex.ConfigurationDB;
import lorvadex.Toolbox;

/**
 * The FRU editor component: the FRU information tree (areas and records) on the left, the fields
 * of the selected node on the right. A double click on a field opens the field editor, a right
 * click on a node offers the node's popup entries (add or remove records), and records can be
 * dragged to another place among their siblings.
 */
public class PridaNia extends JPanel {

    private static final int debugFlag = DebugLog.indexOfModule("FRU_EDITOR");

    /** Area titles of the tree, in common header order. */
    private static final String[] areaTitles = {"Internal Use Area", "Chassis Info Area",
        "Board Info Area", "Product Info Area", "Multi Record Area"};

    private final JFrame owner;
    /** A FRU device is attached (the image comes from it and may be written back). */
    private final boolean deviceAttached;
    private final ConfigurationDB config;

    private final Tree tree = new Tree();
    private final PridaNiaTable table = new PridaNiaTable(this);
    private final FieldTableModel tableModel = new FieldTableModel();
    private final JSplitPane splitPane;
    private FE_FieldEditor fieldEditor;

    /** The five areas in common header order; null where the image has none. */
    private final FruInfo[] areas = new FruInfo[5];
    /** Fields (InfoVar entries) of the selected node, one per table row. */
    private final List<Object> shownItems = new ArrayList<>();
    private FruInfo selectedInfo;

    public PridaNia(JFrame owner, boolean deviceAttached, boolean flag2, ConfigurationDB config) {
        super(new BorderLayout());
        this.owner = owner;
        this.deviceAttached = deviceAttached;
        this.config = config;

        table.setModel(tableModel);
        table.setStateColor(0, new Color(230, 230, 230));
        table.setStateColor(1, Color.WHITE);
        table.setStateColor(2, Color.WHITE);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    int row = table.rowAtPoint(e.getPoint());
                    if (row >= 0)
                        editField(row);
                }
            }
        });

        final JTree jTree = tree.getTree();
        jTree.addTreeSelectionListener(e -> showNode(getSelectedNode()));
        jTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }
        });
        jTree.setDragEnabled(true);
        jTree.setTransferHandler(new NodeTransferHandler());

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(jTree), new JScrollPane(table));
        splitPane.setName("SplitPane");
        splitPane.setDividerLocation(300);
        add(splitPane, BorderLayout.CENTER);
    }

    /* ---------------------------------------------------------------------------------------- */
    // reading and writing the FRU image

    /**
     * Reads a FRU image: the 8-byte common header, then each area whose offset is set. Returns
     * false when the header or an area cannot be decoded.
     */
    public final boolean readBytes(byte[] image) {
        for (int i = 0; i < areas.length; i++)
            areas[i] = null;
        if (image == null || image.length < 8)
            return false;

        boolean success = (byte) Toolbox.crc(image, 0, 7) == image[7] && (image[0] & 0x0F) == 1;
        if (DebugLog.isDebugEnabled(debugFlag))
            DebugLog.info("PridaNia.readBytes: %d bytes, common header %s\n", image.length, success ? "ok" : "bad");

        for (int i = 0; i < areas.length; i++) {
            int off = Toolbox.unsignedByte(image[i + 1]) * 8;
            if (off == 0)
                continue;
            if (off >= image.length) {
                success = false;
                continue;
            }
            FruInfo area;
            int length = 0;
            switch (i) {
                case 0:
                    area = new InternalUseArea(0, null);
                    // the internal use data runs up to the next area (or the end of the image)
                    int end = image.length;
                    for (int k = i + 2; k <= 5; k++) {
                        int next = Toolbox.unsignedByte(image[k]) * 8;
                        if (next > off && next < end)
                            end = next;
                    }
                    length = end - off - 1;
                    break;
                case 1:
                    area = new ChassisInfoArea(0, null);
                    break;
                case 2:
                    area = new BoardInfoArea(0, null);
                    break;
                case 3:
                    area = new ProductInfoArea(0, null);
                    break;
                default:
                    area = new MultiRecordInfoArea(0);
                    length = image.length;
                    break;
            }
            try {
                if (!area.readBytes(image, off, length))
                    success = false;
                area.update();
            }
            catch (RuntimeException e) {
                DebugLog.error("PridaNia.readBytes: cannot decode %s at offset %d: %s\n", areaTitles[i], off, e.toString());
                success = false;
            }
            if (area.getErrorStatus() != 0)
                success = false;
            areas[i] = area;
        }
        return success;
    }

    /**
     * Writes the common header and every area (each padded to 8 bytes) to buf at off. Returns the
     * number of bytes written.
     */
    public final int writeBytes(byte[] buf, int off) {
        int pos = off + 8;
        for (int k = 0; k < 8; k++)
            buf[off + k] = 0;
        buf[off] = 1;
        for (int i = 0; i < areas.length; i++) {
            if (areas[i] == null)
                continue;
            int size = areas[i].writeBytes(buf, pos);
            if (size <= 0)
                continue;
            buf[off + 1 + i] = (byte) ((pos - off) / 8);
            pos += size;
            while ((pos - off) % 8 != 0)
                buf[pos++] = 0;
        }
        buf[off + 7] = (byte) Toolbox.crc(buf, off, 7);
        return pos - off;
    }

    /* ---------------------------------------------------------------------------------------- */
    // tree

    /** Rebuilds the tree from the areas read: one node per area, then every record below it. */
    public final void populateTree() {
        NodeInfo[] infos = new NodeInfo[5];
        for (int i = 0; i < infos.length; i++)
            infos[i] = areaNodeInfo(i);
        DefaultMutableTreeNode[] nodes = tree.createTree(infos[0], infos[1], infos[2], infos[3], infos[4]);
        for (int i = 0; i < nodes.length; i++) {
            if (areas[i] != null)
                attachChildren(nodes[i], areas[i]);
        }
        reloadTree(tree.getRootNode());
        showNode(null);
    }

    private NodeInfo areaNodeInfo(int i) {
        if (areas[i] == null)
            return new NodeInfo(areaTitles[i], null);
        NodeInfo nodeInfo = new NodeInfo(areas[i].getNodeText(), areas[i]);
        areas[i].setNodeInfo(nodeInfo);
        return nodeInfo;
    }

    /** Attaches a node for every child record of fruInfo, in entry order, and recursively below. */
    private static void attachChildren(DefaultMutableTreeNode node, FruInfo fruInfo) {
        for (Object o : fruInfo.getEntries()) {
            if (o instanceof FruInfo) {
                DefaultMutableTreeNode child = Tree.attachSubRecords(node, (FruInfo) o);
                attachChildren(child, (FruInfo) o);
            }
        }
    }

    private void reloadTree(DefaultMutableTreeNode node) {
        ((DefaultTreeModel) tree.getTree().getModel()).nodeStructureChanged(node);
    }

    public final JSplitPane getSplitPane() {
        return splitPane;
    }

    public final DefaultMutableTreeNode getRootNode() {
        return tree.getRootNode();
    }

    /**
     * Depth-first search for the node whose text is name; with a class name given, the node's
     * record must be of a class whose simple name starts with it.
     */
    public final DefaultMutableTreeNode findNode(String name, String className) {
        Enumeration<?> e = tree.getRootNode().depthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (!name.equals(getNodeName(node)))
                continue;
            FruInfo fruInfo = getFruInfo(node);
            if (className == null || (fruInfo != null && fruInfo.getClass().getSimpleName().startsWith(className)))
                return node;
        }
        return null;
    }

    public static String getNodeName(DefaultMutableTreeNode node) {
        if (node == null)
            return null;
        Object o = node.getUserObject();
        if (o instanceof NodeInfo)
            return ((NodeInfo) o).getNodeName();
        return o == null ? null : o.toString();
    }

    /** Text of entry i of the node's record; null past the last entry. */
    public static String getStorageAsString(DefaultMutableTreeNode node, int i) {
        FruInfo fruInfo = getFruInfo(node);
        if (fruInfo == null || i >= fruInfo.getEntries().size())
            return null;
        return String.valueOf(fruInfo.getEntries().get(i));
    }

    public static int getChildCount(DefaultMutableTreeNode node) {
        return node == null ? 0 : node.getChildCount();
    }

    public static FruInfo getFruInfo(DefaultMutableTreeNode node) {
        if (node == null || !(node.getUserObject() instanceof NodeInfo))
            return null;
        Object value = ((NodeInfo) node.getUserObject()).getNodeValue();
        return value instanceof FruInfo ? (FruInfo) value : null;
    }

    private DefaultMutableTreeNode getSelectedNode() {
        TreePath path = tree.getTree().getSelectionPath();
        return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    /* ---------------------------------------------------------------------------------------- */
    // table of the selected node's fields

    /** Shows the fields of the node's record in the table. */
    private void showNode(DefaultMutableTreeNode node) {
        selectedInfo = getFruInfo(node);
        shownItems.clear();
        if (selectedInfo != null) {
            for (Object o : selectedInfo.getEntries()) {
                if (o instanceof InfoVar)
                    shownItems.add(o);
            }
        }
        tableModel.fireTableDataChanged();
    }

    public final Object getDataItem(int row) {
        return row >= 0 && row < shownItems.size() ? shownItems.get(row) : null;
    }

    /**
     * Opens the field editor on the field shown in the row; a confirmed change is taken into the
     * record (update()) and shown. Returns true when the field was changed.
     */
    final boolean editField(int row) {
        Object item = getDataItem(row);
        if (!(item instanceof InfoVar) || !((InfoVar) item).isEditable())
            return false;
        if (fieldEditor == null) {
            fieldEditor = new FE_FieldEditor();
            fieldEditor.setLocationRelativeTo(owner);
        }
        boolean changed;
        try {
            if (item instanceof InfoVarInteger)
                changed = fieldEditor.editInteger((InfoVarInteger) item);
            else if (item instanceof InfoVarString)
                changed = fieldEditor.editString((InfoVarString) item);
            else if (item instanceof InfoVarBoolean)
                changed = fieldEditor.editBoolean((InfoVarBoolean) item);
            else if (item instanceof InfoVarIP)
                changed = fieldEditor.editIp((InfoVarIP) item);
            else if (item instanceof InfoVarAmcP2pPortDescriptor)
                changed = fieldEditor.editAmcPortDescriptor((InfoVarAmcP2pPortDescriptor) item);
            else if (item instanceof InfoVarClockConnection)
                changed = fieldEditor.editClockConnection((InfoVarClockConnection) item);
            else if (item instanceof InfoVarMultipleChoice)
                changed = fieldEditor.editMultipleChoice((InfoVarMultipleChoice) item);
            else if (item instanceof InfoVarDateTime)
                changed = fieldEditor.editDateTime((InfoVarDateTime) item);
            else if (item instanceof InfoVarPmVoltage)
                changed = fieldEditor.editPmVoltage((InfoVarPmVoltage) item);
            else
                return false;
        }
        catch (NumberFormatException e) {
            DebugLog.error("PridaNia.editField: invalid number: %s\n", e.getMessage());
            return false;
        }
        if (changed && selectedInfo != null) {
            selectedInfo.update();
            tableModel.fireTableRowsUpdated(row, row);
        }
        return changed;
    }

    private final class FieldTableModel extends AbstractTableModel {
        private final String[] columns = {"Field", "Value", "Type"};

        @Override
        public int getRowCount() {
            return shownItems.size();
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return columns[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            InfoVar var = (InfoVar) shownItems.get(row);
            switch (column) {
                case 0:
                    return var.getName();
                case 1:
                    return var.toString();
                default:
                    return var.getTypeName();
            }
        }
    }

    /* ---------------------------------------------------------------------------------------- */
    // popup menu: adding and removing records

    private void maybeShowPopup(MouseEvent e) {
        if (!e.isPopupTrigger())
            return;
        JTree jTree = tree.getTree();
        TreePath path = jTree.getPathForLocation(e.getX(), e.getY());
        if (path == null)
            return;
        jTree.setSelectionPath(path);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        JPopupMenu popup = new JPopupMenu();
        for (PopupEntry entry : getPopupEntries(node)) {
            JMenuItem item = new JMenuItem(entry.getLabel());
            entry.setMenuItem(item);
            item.setEnabled(entry.isEnabled());
            item.addActionListener(ev -> runPopupEntry(entry));
            popup.add(item);
        }
        if (owner instanceof ActionListener && deviceAttached) {
            JMenuItem test = new JMenuItem("Write Fru Test: Housenumbers");
            test.addActionListener((ActionListener) owner);
            popup.add(test);
        }
        if (popup.getComponentCount() > 0)
            popup.show(jTree, e.getX(), e.getY());
    }

    /**
     * The popup entries of a node: those of its record (with owner and node set), or "Add" for an
     * area node without an area.
     */
    final PopupEntry[] getPopupEntries(DefaultMutableTreeNode node) {
        FruInfo fruInfo = getFruInfo(node);
        PopupEntry[] entries;
        if (fruInfo != null) {
            entries = fruInfo.getPopupEntries();
        }
        else {
            int area = node.getParent() == tree.getRootNode() ? tree.getRootNode().getIndex(node) : -1;
            if (area < 0)
                return new PopupEntry[0];
            String[] classes = {"InternalUseArea", "ChassisInfoArea", "BoardInfoArea", "ProductInfoArea", "MultiRecordInfoArea"};
            entries = new PopupEntry[] {new PopupEntry("Add " + areaTitles[area], 1, classes[area], 0, 0)};
        }
        for (PopupEntry entry : entries) {
            entry.setOwner(fruInfo);
            entry.setTreeNode(node);
        }
        return entries;
    }

    /** Action 1 adds a record of the entry's class to the node, action 2 removes the node's record. */
    final DefaultMutableTreeNode runPopupEntry(PopupEntry entry) {
        DefaultMutableTreeNode node = entry.getTreeNode();
        if (entry.getAction() == 2) {
            removeRecord(node);
            return null;
        }
        if (entry.getAction() == 1)
            return addRecord(node, entry.getClassName(), entry.getGroup());
        return null;
    }

    /** Creates a record of the class (group = constructor argument) with its default fields and adds it. */
    private DefaultMutableTreeNode addRecord(DefaultMutableTreeNode node, String className, int group) {
        FruInfo parent = getFruInfo(node);
        FruInfo record;
        try {
            Class<?> cls = Class.forName("pridania." + className);
            if (className.equals("CustomInfoRecord"))
                record = (FruInfo) cls.getConstructor(int.class, FruInfo.class, int.class).newInstance(0, parent, 0);
            else if (className.equals("MultiRecordInfoArea"))
                record = new MultiRecordInfoArea(0);
            else
                record = (FruInfo) cls.getConstructor(int.class, FruInfo.class).newInstance(group, parent);
        }
        catch (ReflectiveOperationException e) {
            DebugLog.error("PridaNia.addRecord: cannot create %s: %s\n", className, e.toString());
            return null;
        }
        record.addDefaultVariables();
        record.update();

        if (parent == null) {
            // a new area
            int area = tree.getRootNode().getIndex(node);
            if (record.getName() == null)
                record.setTitle(areaTitles[area]);
            areas[area] = record;
            NodeInfo nodeInfo = new NodeInfo(record.getNodeText(), record);
            record.setNodeInfo(nodeInfo);
            node.setUserObject(nodeInfo);
            reloadTree(node);
            showNode(node);
            return node;
        }

        List<Object> list = parent.getEntries();
        int countIndex = parent.getChildCountIndex(className);
        int insertAt = list.size();
        int lastOfClass = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getClass() == record.getClass())
                lastOfClass = i;
        }
        if (lastOfClass >= 0)
            insertAt = lastOfClass + 1;
        else if (countIndex >= 0 && countIndex < list.size())
            insertAt = countIndex + 1;
        list.add(insertAt, record);
        changeCount(parent, countIndex, 1);
        parent.update();

        DefaultMutableTreeNode child = Tree.attachSubRecords(node, record);
        // the tree node goes to the same place among the child records as the record in the list
        int childIndex = 0;
        for (int i = 0; i < insertAt; i++) {
            if (list.get(i) instanceof FruInfo)
                childIndex++;
        }
        node.insert(child, childIndex);
        attachChildren(child, record);
        reloadTree(node);
        showNode(getSelectedNode());
        return child;
    }

    /** Removes the node's record from its parent record (or the area from the image). */
    private void removeRecord(DefaultMutableTreeNode node) {
        FruInfo record = getFruInfo(node);
        if (record == null)
            return;
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
        if (parentNode == tree.getRootNode()) {
            int area = parentNode.getIndex(node);
            areas[area] = null;
            node.removeAllChildren();
            node.setUserObject(new NodeInfo(areaTitles[area], null));
            reloadTree(node);
            showNode(node);
            return;
        }
        FruInfo parent = getFruInfo(parentNode);
        if (parent != null) {
            parent.getEntries().remove(record);
            changeCount(parent, parent.getChildCountIndex(record.getClass().getSimpleName()), -1);
            parent.update();
        }
        parentNode.remove(node);
        reloadTree(parentNode);
        tree.getTree().setSelectionPath(new TreePath(parentNode.getPath()));
        showNode(parentNode);
    }

    /** Adds delta to the integer count field at countIndex of the record (none for -1). */
    private static void changeCount(FruInfo record, int countIndex, int delta) {
        if (countIndex >= 0 && countIndex < record.getEntries().size()
                && record.getEntries().get(countIndex) instanceof InfoVarInteger)
            record.setField(countIndex, record.getIntValue(countIndex) + delta);
    }

    /* ---------------------------------------------------------------------------------------- */
    // power records (FE_PowerManagerFrame)

    private static final String powerPolicyTitle = "OEM Record - MicroTCA Carrier Power Policy Record";
    private static final String activationTitle = "OEM Record - MicroTCA Carrier Activation and Power Management Record";

    /** Drops the power policy descriptors of the power policy record; false if there is none. */
    public final boolean clearPowerPolicyRecord() {
        return clearRecord(findNode(powerPolicyTitle, "OEMRecordType"), 8);
    }

    /** Drops the activation descriptors of the activation record; false if there is none. */
    public final boolean clearActivationRecord() {
        return clearRecord(findNode(activationTitle, "OEMRecordType"), 9);
    }

    /** Removes every child record after the count entry and sets the count to 0. */
    private boolean clearRecord(DefaultMutableTreeNode node, int countIndex) {
        FruInfo record = getFruInfo(node);
        if (record == null)
            return false;
        record.getEntries().removeIf(o -> o instanceof FruInfo);
        record.setField(countIndex, 0);
        node.removeAllChildren();
        reloadTree(node);
        return true;
    }

    /** Adds a power policy descriptor with its power channels to the power policy record's node. */
    public final DefaultMutableTreeNode addPowerModuleDescriptor(DefaultMutableTreeNode node, int pmSite, int maxCurrent,
            int role, int channelCount, int[] channels) {
        FruInfo record = getFruInfo(node);
        if (record == null)
            return null;
        MicroTCACarrierPowerPolicyDescriptorForOEMRecord0x25 descriptor
                = new MicroTCACarrierPowerPolicyDescriptorForOEMRecord0x25(0, record);
        descriptor.addDefaultVariables();
        descriptor.setField(0, pmSite);
        descriptor.setField(1, maxCurrent);
        descriptor.setField(2, role);
        descriptor.setField(3, channelCount);
        for (int i = 0; i < channelCount; i++) {
            MicroTCAPowerChannelId channel = new MicroTCAPowerChannelId(0, descriptor);
            channel.addDefaultVariables();
            channel.setField(0, channels[i]);
            descriptor.getEntries().add(channel);
        }
        descriptor.update();
        return appendDescriptor(node, record, descriptor, 8);
    }

    /** Adds a carrier activation descriptor to the activation record's node. */
    public final DefaultMutableTreeNode addCarrierActivationDescriptor(DefaultMutableTreeNode node, int siteType,
            int siteNumber, int powerChannel, int maxChannelCurrent, int activationFlags, int delay,
            int deactivationFlags) {
        FruInfo record = getFruInfo(node);
        if (record == null)
            return null;
        MicroTCACarrierActivationDescriptor descriptor = new MicroTCACarrierActivationDescriptor(0, record);
        descriptor.addDefaultVariables();
        int[] values = {siteType, siteNumber, powerChannel, maxChannelCurrent, activationFlags, delay, deactivationFlags};
        for (int i = 0; i < values.length; i++)
            descriptor.setField(i, values[i]);
        descriptor.update();
        return appendDescriptor(node, record, descriptor, 9);
    }

    private DefaultMutableTreeNode appendDescriptor(DefaultMutableTreeNode node, FruInfo record, FruInfo descriptor,
            int countIndex) {
        record.getEntries().add(descriptor);
        changeCount(record, countIndex, 1);
        record.update();
        DefaultMutableTreeNode child = Tree.attachSubRecords(node, descriptor);
        attachChildren(child, descriptor);
        reloadTree(node);
        return child;
    }

    /* ---------------------------------------------------------------------------------------- */
    // drag and drop: a record moves to the place of a sibling it is dropped on

    private final class NodeTransferHandler extends TransferHandler {

        @Override
        public int getSourceActions(JComponent c) {
            return MOVE;
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            DefaultMutableTreeNode node = getSelectedNode();
            if (getFruInfo(node) == null || node.getParent() == tree.getRootNode())
                return null;
            tree.startDragging();
            return new TransferableDefMutTreeNode(node);
        }

        @Override
        protected void exportDone(JComponent source, Transferable data, int action) {
            tree.stopDragging();
        }

        @Override
        public boolean canImport(TransferSupport support) {
            if (!support.isDrop() || !support.isDataFlavorSupported(TransferableDefMutTreeNode.defMutTreeFlavor))
                return false;
            JTree.DropLocation location = (JTree.DropLocation) support.getDropLocation();
            return location.getPath() != null;
        }

        @Override
        public boolean importData(TransferSupport support) {
            if (!canImport(support))
                return false;
            DefaultMutableTreeNode node, target;
            try {
                node = (DefaultMutableTreeNode) support.getTransferable()
                        .getTransferData(TransferableDefMutTreeNode.defMutTreeFlavor);
            }
            catch (Exception e) {
                return false;
            }
            target = (DefaultMutableTreeNode) ((JTree.DropLocation) support.getDropLocation()).getPath()
                    .getLastPathComponent();
            if (DebugLog.isDebugEnabled(Tree.dragDebug))
                DebugLog.info("drop %s on %s\n", getNodeName(node), getNodeName(target));
            return moveRecord(node, target);
        }
    }

    /** Moves the node's record to the place of its sibling target (same parent only). */
    final boolean moveRecord(DefaultMutableTreeNode node, DefaultMutableTreeNode target) {
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
        if (node == target || parentNode == null || target.getParent() != parentNode)
            return false;
        FruInfo parent = getFruInfo(parentNode);
        if (parent == null)
            return false;
        List<Object> list = parent.getEntries();
        Object record = getFruInfo(node);
        int to = list.indexOf(getFruInfo(target));
        list.remove(record);
        list.add(to, record);
        int childIndex = parentNode.getIndex(target);
        parentNode.remove(node);
        parentNode.insert(node, childIndex);
        parent.update();
        reloadTree(parentNode);
        return true;
    }
}
