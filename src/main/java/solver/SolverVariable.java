/*
 * Holds one constraint-solver variable: its value, resolution state, priority and the rows that
 * reference it. Rows join through addClientEdge and leave through removeClientEdge. Once the value
 * is fixed or the variable is replaced by a row, each registered row is told to update and the
 * list is cleared. reset returns the object to a fresh state so it can be reused.
 */
package solver;

import androidx.constraintlayout.core.ArrayRow;
import androidx.constraintlayout.core.LinearSystem;

import app.device.TextViewHelper;

import java.util.Arrays;

public final class SolverVariable implements Comparable {
    public boolean resolved;
    public int clientCount;
    public float[] strengths = new float[9];
    public int tempCount;
    public int kind;
    public int sourceId;
    public int priority;
    public int variableType;
    public float value;
    public float[] deltas = new float[9];
    /**
     * Starts with 16 slots and doubles when full; only the first clientCount entries are
     * meaningful.
     */
    public ArrayRow[] clientEdges = new ArrayRow[16];
    public boolean used;

    public SolverVariable(int variableType) {
        this.priority = -1;
        this.sourceId = -1;
        this.kind = 0;
        this.resolved = false;
        this.value = 0.0f;
        this.variableType = variableType;
    }

    public final void addClientEdge(ArrayRow row) {
        boolean result = false;
        // A linear scan rejects duplicates, so adding the same row twice keeps one entry.
        for (int i = 0; i < clientCount; i++) {
            if (clientEdges[i] == row) {
                result = true;
                break;
            }
        }
        if (result) {
            return;
        }
        // With 16 rows registered, the 17th add grows the array to 32.
        if (this.clientCount >= this.clientEdges.length) {
            this.clientEdges = Arrays.copyOf(this.clientEdges, this.clientEdges.length * 2);
        }
        clientEdges[this.clientCount] = row;
        this.clientCount = this.clientCount + 1;
    }

    public final void removeClientEdge(ArrayRow row) {
        int length = this.clientCount;

        for (int i = 0; i < length; ++i) {
            if (this.clientEdges[i] == row) {
                // Shifts later rows left by one so order is kept. A row that is not in the list
                // changes nothing.
                for (int s = i; s < length - 1; ++s) {
                    this.clientEdges[s] = this.clientEdges[s + 1];
                }

                --this.clientCount;
                return;
            }
        }

    }

    public final void reset() {
        // Sets the type to 5 whatever the constructor was given. Only the used client slots are
        // nulled, and deltas is zeroed while strengths is left as it is.
        this.variableType = 5;
        this.kind = 0;
        this.priority = -1;
        this.sourceId = -1;
        this.value = 0.0f;
        this.resolved = false;
        int length = this.clientCount;

        for (int i = 0; i < length; ++i) {
            this.clientEdges[i] = null;
        }

        this.clientCount = 0;
        this.tempCount = 0;
        this.used = false;
        Arrays.fill(this.deltas, 0.0f);
    }

    @Override
    public final int compareTo(Object o) {
        SolverVariable other = (SolverVariable) o;
        // Sorts ascending by priority. The subtraction assumes the two priorities do not overflow
        // int.
        return this.priority - other.priority;
    }

    /**
     * Fixes the value and lets every current client row update itself from the system's resolved
     * variables (a library row takes only the library's own variables, not this copy). The client
     * list is empty afterwards.
     */
    public final void setFinalValue(LinearSystem system, float v) {
        // The value and resolved flag are set before the loop, so rows that update from the system
        // can read the final value.
        this.value = v;
        this.resolved = true;
        int count = this.clientCount;
        this.sourceId = -1;

        for (int i = 0; i < count; ++i) {
            this.clientEdges[i].updateFromSystem(system);
        }

        this.clientCount = 0;
    }

    public final void updateAllEdges(LinearSystem system, ArrayRow row) {
        int count = this.clientCount;

        for (int i = 0; i < count; ++i) {
            // Each client row updates from the given row; afterwards the client list is empty.
            this.clientEdges[i].updateFromRow(system, row, false);
        }

        this.clientCount = 0;
    }

    @Override
    public final String toString() {
        // The text is just the priority number.
        return TextViewHelper.newBuilder("").append(this.priority).toString();
    }
}
