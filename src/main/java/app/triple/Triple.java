/*
 * Immutable holder of two Points and a Candidate, with equality, hashing and text form that all
 * accept null members.
 */
package app.triple;

import java.util.Objects;

import barcode.detector.Candidate;
import barcode.detector.Point;

public final class Triple {

    public final Point first;

    public final Point second;

    public final Candidate third;

    public Triple(Point first, Point second, Candidate third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Triple)) {
            return false;
        }

        Triple other = (Triple) o;

        // Two triples are equal if and only if all elements are pair wise equal.
        return Objects.equals(first, other.first) && Objects.equals(second, other.second) && Objects.equals(third, other.third);
    }

    @Override
    public int hashCode() {
        // XOR keeps equal triples' hashes equal, but swapping first and second gives the same hash
        // for unequal triples.
        return Objects.hashCode(first) ^ Objects.hashCode(second) ^ Objects.hashCode(third);
    }

    @Override
    public String toString() {
        // Only the candidate's index is printed, or "null" when there is no candidate.
        return "[ " + first + " , " + second + " : " + (third == null ? "null" : third.index) + " ]";
    }
}
