/*
 * Reads a FlatBuffers table header. init records the table position and follows its stored offset
 * back to the vtable, and getFieldOffset reads a field's offset from that vtable.
 */
package table;

import com.google.flatbuffers.Utf8;

import java.nio.ByteBuffer;

public class Table {
    public int vtableStart;
    public int vtableLength;
    public ByteBuffer byteBuffer;
    public int tablePos;

    public Table() {
        Utf8.getDefault();
    }

    public final void init(int position, ByteBuffer buffer) {
        this.byteBuffer = buffer;
        if (buffer != null) {
            this.tablePos = position;
            // The int at the table position is subtracted, so a table at 100 storing 12 puts the
            // vtable at 88. The vtable's first short is its length.
            position -= buffer.getInt(position);
            this.vtableStart = position;
            this.vtableLength = buffer.getShort(position);
        } else {
            this.tablePos = 0;
            this.vtableStart = 0;
            this.vtableLength = 0;
        }

    }

    public final int getFieldOffset(int field) {
        // Returns 0 when field is at or past the vtable length. With a null buffer the length is
        // 0, so every field gives 0.
        return field < this.vtableLength ? this.byteBuffer.getShort(this.vtableStart + field) : 0;
    }
}
