/*
 * Holds UserEntity lists in 26 fields named A through Z and flattens them with getTotalList. The
 * getters and setters only read and store list references, so getTotalList reflects whatever lists
 * were last set.
 */
package com.belsario.chat.android.easeui.modules.contact.model;

import java.util.ArrayList;
import java.util.List;

public class FriendV2Data {

    /**
     * Each field from A to Z is null until set; getTotalList skips null fields, so a missing field
     * needs no placeholder list.
     */
    private List<UserEntity> A;

    private List<UserEntity> B;

    private List<UserEntity> C;

    private List<UserEntity> D;

    private List<UserEntity> E;

    private List<UserEntity> F;

    private List<UserEntity> G;

    private List<UserEntity> H;

    private List<UserEntity> I;

    private List<UserEntity> J;

    private List<UserEntity> K;

    private List<UserEntity> L;

    private List<UserEntity> M;

    private List<UserEntity> N;

    private List<UserEntity> O;

    private List<UserEntity> P;

    private List<UserEntity> Q;

    private List<UserEntity> R;

    private List<UserEntity> S;

    private List<UserEntity> T;

    private List<UserEntity> U;

    private List<UserEntity> V;

    private List<UserEntity> W;

    private List<UserEntity> X;

    private List<UserEntity> Y;

    private List<UserEntity> Z;



    /**
     * Returns a new list on each call, so adding to or removing from it leaves the fields
     * unchanged. The UserEntity objects are the same instances held in the fields, so changes made
     * to one of them show in both places.
     */
    public ArrayList<UserEntity> getTotalList() {
        // Starts empty; if every field is null or empty, an empty list is returned, never null.
        ArrayList<UserEntity> totalList = new ArrayList<>();
        // Fields are appended strictly from A to Z. Example: A = [u1, u2], B = null, C = [u3]
        // gives [u1, u2, u3]. A user present in two fields appears twice, because nothing removes
        // duplicates.
        if (A != null) {
            totalList.addAll(A);
        }

        if (B != null) {
            totalList.addAll(B);
        }

        if (C != null) {
            totalList.addAll(C);
        }

        if (D != null) {
            totalList.addAll(D);
        }

        if (E != null) {
            totalList.addAll(E);
        }

        if (F != null) {
            totalList.addAll(F);
        }

        if (G != null) {
            totalList.addAll(G);
        }

        if (H != null) {
            totalList.addAll(H);
        }

        if (I != null) {
            totalList.addAll(I);
        }

        if (J != null) {
            totalList.addAll(J);
        }

        if (K != null) {
            totalList.addAll(K);
        }

        if (L != null) {
            totalList.addAll(L);
        }

        if (M != null) {
            totalList.addAll(M);
        }

        if (N != null) {
            totalList.addAll(N);
        }

        if (O != null) {
            totalList.addAll(O);
        }

        if (P != null) {
            totalList.addAll(P);
        }

        if (Q != null) {
            totalList.addAll(Q);
        }

        if (R != null) {
            totalList.addAll(R);
        }

        if (S != null) {
            totalList.addAll(S);
        }

        if (T != null) {
            totalList.addAll(T);
        }

        if (U != null) {
            totalList.addAll(U);
        }

        if (V != null) {
            totalList.addAll(V);
        }

        if (W != null) {
            totalList.addAll(W);
        }

        if (X != null) {
            totalList.addAll(X);
        }

        if (Y != null) {
            totalList.addAll(Y);
        }

        if (Z != null) {
            totalList.addAll(Z);
        }

        // Size equals the sum of the sizes of the non-null fields.
        return totalList;
    }

    /**
     * Getters return the stored list itself, so edits made through it show up in the next
     * getTotalList result.
     */
    public List<UserEntity> getA() {
        return A;
    }

    /**
     * Setters keep the caller's list rather than a copy; setting null removes that group from
     * getTotalList.
     */
    public void setA(List<UserEntity> A) {
        this.A = A;
    }

    public List<UserEntity> getB() {
        return B;
    }

    public void setB(List<UserEntity> B) {
        this.B = B;
    }

    public List<UserEntity> getC() {
        return C;
    }

    public void setC(List<UserEntity> C) {
        this.C = C;
    }

    public List<UserEntity> getD() {
        return D;
    }

    public void setD(List<UserEntity> D) {
        this.D = D;
    }

    public List<UserEntity> getE() {
        return E;
    }

    public void setE(List<UserEntity> E) {
        this.E = E;
    }

    public List<UserEntity> getF() {
        return F;
    }

    public void setF(List<UserEntity> F) {
        this.F = F;
    }

    public List<UserEntity> getG() {
        return G;
    }

    public void setG(List<UserEntity> G) {
        this.G = G;
    }

    public List<UserEntity> getH() {
        return H;
    }

    public void setH(List<UserEntity> H) {
        this.H = H;
    }

    public List<UserEntity> getI() {
        return I;
    }

    public void setI(List<UserEntity> I) {
        this.I = I;
    }

    public List<UserEntity> getJ() {
        return J;
    }

    public void setJ(List<UserEntity> J) {
        this.J = J;
    }

    public List<UserEntity> getK() {
        return K;
    }

    public void setK(List<UserEntity> K) {
        this.K = K;
    }

    public List<UserEntity> getL() {
        return L;
    }

    public void setL(List<UserEntity> L) {
        this.L = L;
    }

    public List<UserEntity> getM() {
        return M;
    }

    public void setM(List<UserEntity> M) {
        this.M = M;
    }

    public List<UserEntity> getN() {
        return N;
    }

    public void setN(List<UserEntity> N) {
        this.N = N;
    }

    public List<UserEntity> getO() {
        return O;
    }

    public void setO(List<UserEntity> O) {
        this.O = O;
    }

    public List<UserEntity> getP() {
        return P;
    }

    public void setP(List<UserEntity> P) {
        this.P = P;
    }

    public List<UserEntity> getQ() {
        return Q;
    }

    public void setQ(List<UserEntity> Q) {
        this.Q = Q;
    }

    public List<UserEntity> getR() {
        return R;
    }

    public void setR(List<UserEntity> R) {
        this.R = R;
    }

    public List<UserEntity> getS() {
        return S;
    }

    public void setS(List<UserEntity> S) {
        this.S = S;
    }

    public List<UserEntity> getT() {
        return T;
    }

    public void setT(List<UserEntity> T) {
        this.T = T;
    }

    public List<UserEntity> getU() {
        return U;
    }

    public void setU(List<UserEntity> U) {
        this.U = U;
    }

    public List<UserEntity> getV() {
        return V;
    }

    public void setV(List<UserEntity> V) {
        this.V = V;
    }

    public List<UserEntity> getW() {
        return W;
    }

    public void setW(List<UserEntity> W) {
        this.W = W;
    }

    public List<UserEntity> getX() {
        return X;
    }

    public void setX(List<UserEntity> X) {
        this.X = X;
    }

    public List<UserEntity> getY() {
        return Y;
    }

    public void setY(List<UserEntity> Y) {
        this.Y = Y;
    }

    public List<UserEntity> getZ() {
        return Z;
    }

    public void setZ(List<UserEntity> Z) {
        this.Z = Z;
    }
}
