/*
 * Holds named int constants and int arrays for the rest of the program to read, with no behaviour
 * of its own in the code shown. Every field here is public static final. Each scalar has a literal
 * initializer, so it is a compile-time constant: Java copies its value into every class that reads
 * it, and a changed value only reaches those classes once they are recompiled. The arrays are not
 * compile-time constants. Each one is built once when the class is initialized, and after that
 * every reader shares that same array object. The scalars repeat values many times over, and the
 * arrays repeat many of the same numbers.
 */
package app.resources2;

/**
 * The class is final, so no subclass can be declared, and every member is reached statically, as
 * in ResourceIds.A1.
 */
public final class ResourceIds {
    /**
     * A1 and A3 both hold 1, so comparing an int against them cannot tell the two apart. A switch
     * that used both as case labels would fail to compile with a duplicate label, and the same
     * holds for any other pair of equal constants in this class.
     */
    public static final int A1 = 1;
    public static final int A2 = 0;
    public static final int A3 = 1;
    /**
     * A4 is 12. It stands outside the run C4, D4, E4, which holds 0, 1, 2, and has no neighbour in
     * that run at 3.
     */
    public static final int A4 = 12;
    public static final int A5 = 0;
    /**
     * A6 through H6 hold 18 through 25. That continues the lowercase run i6 through z6, which
     * holds 0 through 17.
     */
    public static final int A6 = 18;
    /**
     * A7 through Z7 hold 27 through 52, one more than the previous letter each time. This
     * continues a7 through z7 at 1 through 26 and is followed by a8 onward at 53.
     */
    public static final int A7 = 27;
    /**
     * B0 through Z0 hold 0 through 24 in letter order, and a1 onward continues at 25. For example
     * C0 is 1 and Z0 is 24.
     */
    public static final int B0 = 0;
    public static final int B1 = 2;
    /**
     * A2 through M2 hold 0 through 12. The run then jumps, with N2 at 15 and O2 at 16, and no
     * suffix-2 constant in that run holds 13 or 14.
     */
    public static final int B2 = 1;
    /**
     * A3 through P3 hold 1 through 16. Q3 jumps to 19 and R3 holds 20, so no suffix-3 constant
     * holds 17 or 18.
     */
    public static final int B3 = 2;
    public static final int B6 = 19;
    public static final int B7 = 28;
    public static final int C0 = 1;
    public static final int C2 = 2;
    public static final int C3 = 3;
    public static final int C4 = 0;
    public static final int C6 = 20;
    public static final int C7 = 29;
    public static final int D0 = 2;
    /**
     * D1 is 0, E1 is 1, G1 is 0, H1 is 1 and I1 is 2. The suffix-1 values restart at 0 several
     * times rather than rising steadily.
     */
    public static final int D1 = 0;
    public static final int D2 = 3;
    public static final int D3 = 4;
    public static final int D4 = 1;
    public static final int D5 = 0;
    public static final int D6 = 21;
    public static final int D7 = 30;
    /**
     * E through P, which have no digit suffix, hold 0 through 11 in letter order. E is 0 and P is
     * 11.
     */
    public static final int E = 0;
    public static final int E0 = 3;
    public static final int E1 = 1;
    public static final int E2 = 4;
    public static final int E3 = 5;
    public static final int E4 = 2;
    /**
     * E5 through M5 hold 1 through 9, and D5 holds 0 below them. A5 is also 0, so D5 == A5.
     */
    public static final int E5 = 1;
    public static final int E6 = 22;
    public static final int E7 = 31;
    public static final int F = 1;
    public static final int F0 = 4;
    public static final int F2 = 5;
    public static final int F3 = 6;
    public static final int F5 = 2;
    public static final int F6 = 23;
    public static final int F7 = 32;
    public static final int G = 2;
    public static final int G0 = 5;
    public static final int G1 = 0;
    public static final int G2 = 6;
    public static final int G3 = 7;
    public static final int G5 = 3;
    public static final int G6 = 24;
    public static final int G7 = 33;
    public static final int H = 3;
    public static final int H0 = 6;
    public static final int H1 = 1;
    public static final int H2 = 7;
    public static final int H3 = 8;
    public static final int H4 = 0;
    public static final int H5 = 4;
    public static final int H6 = 25;
    public static final int H7 = 34;
    public static final int I = 4;
    public static final int I0 = 7;
    public static final int I1 = 2;
    public static final int I2 = 8;
    public static final int I3 = 9;
    public static final int I4 = 1;
    public static final int I5 = 5;
    public static final int I7 = 35;
    public static final int J = 5;
    public static final int J0 = 8;
    public static final int J2 = 9;
    public static final int J3 = 10;
    public static final int J5 = 6;
    /**
     * J6 through T6 hold 0 through 10. U6 then holds 12 and V6 holds 14, matching lowercase u6 at
     * 12 and w6 at 14. Java names are case-sensitive, so U6 and u6 are distinct fields that happen
     * to hold the same value.
     */
    public static final int J6 = 0;
    public static final int J7 = 36;
    public static final int K = 6;
    public static final int K0 = 9;
    /**
     * K1 through Z1 hold 0 through 15, and lowercase a2 through g2 continue the count at 16
     * through 22.
     */
    public static final int K1 = 0;
    public static final int K2 = 10;
    public static final int K3 = 11;
    public static final int K4 = 0;
    public static final int K5 = 7;
    public static final int K6 = 1;
    public static final int K7 = 37;
    public static final int L = 7;
    public static final int L0 = 10;
    public static final int L1 = 1;
    public static final int L2 = 11;
    public static final int L3 = 12;
    public static final int L4 = 1;
    public static final int L5 = 8;
    public static final int L6 = 2;
    public static final int L7 = 38;
    public static final int M = 8;
    public static final int M0 = 11;
    public static final int M1 = 2;
    public static final int M2 = 12;
    public static final int M3 = 13;
    public static final int M5 = 9;
    public static final int M6 = 3;
    public static final int M7 = 39;
    public static final int N = 9;
    public static final int N0 = 12;
    public static final int N1 = 3;
    /**
     * N2 is 15 while N3 is 14, and O2 is 16 while O3 is 15. The suffix digit sets no order on the
     * values within a letter.
     */
    public static final int N2 = 15;
    public static final int N3 = 14;
    public static final int N4 = 0;
    public static final int N6 = 4;
    public static final int N7 = 40;
    public static final int O = 10;
    public static final int O0 = 13;
    public static final int O1 = 4;
    public static final int O2 = 16;
    public static final int O3 = 15;
    public static final int O4 = 1;
    public static final int O6 = 5;
    public static final int O7 = 41;
    public static final int P = 11;
    public static final int P0 = 14;
    public static final int P1 = 5;
    public static final int P3 = 16;
    public static final int P4 = 2;
    public static final int P6 = 6;
    public static final int P7 = 42;
    /**
     * Q0 is 15 and continues the B0 through Z0 count, while Q1 is 6 and Q2 is 0. The three Q
     * constants share no value.
     */
    public static final int Q0 = 15;
    public static final int Q1 = 6;
    public static final int Q2 = 0;
    public static final int Q3 = 19;
    public static final int Q6 = 7;
    public static final int Q7 = 43;
    /**
     * R through Y, without a suffix, hold 1 through 8. This run starts at 1, whereas the earlier E
     * through P run starts at 0.
     */
    public static final int R = 1;
    public static final int R0 = 16;
    public static final int R1 = 7;
    public static final int R3 = 20;
    public static final int R4 = 0;
    /**
     * R4 and R5 are both 0, and S4 and S5 are both 1, so these suffix-4 and suffix-5 constants
     * hold equal values letter by letter from R to V.
     */
    public static final int R5 = 0;
    public static final int R6 = 8;
    public static final int R7 = 44;
    public static final int S = 2;
    public static final int S0 = 17;
    public static final int S1 = 8;
    public static final int S2 = 0;
    public static final int S4 = 1;
    public static final int S5 = 1;
    public static final int S6 = 9;
    public static final int S7 = 45;
    public static final int T = 3;
    public static final int T0 = 18;
    public static final int T1 = 9;
    public static final int T2 = 1;
    public static final int T3 = 0;
    public static final int T4 = 2;
    public static final int T5 = 2;
    public static final int T6 = 10;
    public static final int T7 = 46;
    public static final int U = 4;
    public static final int U0 = 19;
    public static final int U1 = 10;
    public static final int U3 = 1;
    public static final int U5 = 3;
    public static final int U6 = 12;
    public static final int U7 = 47;
    public static final int V = 5;
    public static final int V0 = 20;
    public static final int V1 = 11;
    public static final int V3 = 2;
    public static final int V5 = 4;
    public static final int V6 = 14;
    public static final int V7 = 48;
    public static final int W = 6;
    public static final int W0 = 21;
    public static final int W1 = 12;
    /**
     * W4 through e4 count from 0. The step at b4 skips 5, so a4 is 4, b4 is 6 and e4 reaches 9.
     */
    public static final int W4 = 0;
    public static final int W5 = 5;
    public static final int W7 = 49;
    public static final int X = 7;
    public static final int X0 = 22;
    public static final int X1 = 13;
    public static final int X2 = 0;
    public static final int X3 = 1;
    public static final int X4 = 1;
    public static final int X5 = 6;
    public static final int X6 = 0;
    public static final int X7 = 50;
    public static final int Y = 8;
    public static final int Y0 = 23;
    public static final int Y1 = 14;
    public static final int Y2 = 1;
    public static final int Y3 = 2;
    public static final int Y4 = 2;
    public static final int Y5 = 7;
    public static final int Y7 = 51;
    public static final int Z0 = 24;
    public static final int Z1 = 15;
    public static final int Z2 = 2;
    public static final int Z3 = 3;
    public static final int Z4 = 3;
    public static final int Z6 = 0;
    public static final int Z7 = 52;
    /**
     * a1 through m1 hold 25 through 37, continuing Z0 at 24.
     */
    public static final int a1 = 25;
    public static final int a2 = 16;
    public static final int a4 = 4;
    public static final int a5 = 4;
    /**
     * a7 starts the lowercase suffix-7 run at 1. z7 ends it at 26, and uppercase A7 carries on at
     * 27.
     */
    public static final int a7 = 1;
    public static final int a8 = 53;
    public static final int b1 = 26;
    public static final int b2 = 17;
    public static final int b4 = 6;
    public static final int b7 = 2;
    public static final int b8 = 54;
    public static final int c0 = 0;
    public static final int c1 = 27;
    public static final int c2 = 18;
    public static final int c4 = 7;
    public static final int c7 = 3;
    public static final int c8 = 55;
    public static final int d0 = 1;
    public static final int d1 = 28;
    public static final int d2 = 19;
    public static final int d4 = 8;
    public static final int d7 = 4;
    public static final int d8 = 56;
    public static final int e0 = 2;
    public static final int e1 = 29;
    public static final int e2 = 20;
    public static final int e4 = 9;
    public static final int e7 = 5;
    /**
     * e8 is 59, right after d8 at 56. No constant in this class holds 57 or 58, so the a8 through
     * l8 run is not contiguous.
     */
    public static final int e8 = 59;
    public static final int f0 = 3;
    public static final int f1 = 30;
    public static final int f2 = 21;
    public static final int f7 = 6;
    public static final int f8 = 60;
    public static final int g0 = 4;
    public static final int g1 = 31;
    public static final int g2 = 22;
    /**
     * g4 through p4 hold 0 through 9, a second suffix-4 run separate from the W4 through e4 run.
     */
    public static final int g4 = 0;
    public static final int g7 = 7;
    public static final int g8 = 61;
    public static final int h0 = 5;
    public static final int h1 = 32;
    public static final int h4 = 1;
    public static final int h7 = 8;
    public static final int h8 = 62;
    public static final int i0 = 6;
    public static final int i1 = 33;
    public static final int i2 = 0;
    public static final int i4 = 2;
    /**
     * i6 through z6 hold 0 through 17, and uppercase A6 continues at 18.
     */
    public static final int i6 = 0;
    public static final int i7 = 9;
    public static final int i8 = 63;
    public static final int j0 = 7;
    public static final int j1 = 34;
    public static final int j2 = 1;
    public static final int j4 = 3;
    public static final int j6 = 1;
    public static final int j7 = 10;
    public static final int j8 = 64;
    public static final int k0 = 8;
    public static final int k1 = 35;
    public static final int k4 = 4;
    public static final int k6 = 2;
    public static final int k7 = 11;
    public static final int k8 = 65;
    /**
     * l through s hold 0 through 7, a lowercase no-suffix run like the uppercase E through P run
     * but shorter.
     */
    public static final int l = 0;
    public static final int l0 = 9;
    public static final int l1 = 36;
    public static final int l4 = 5;
    public static final int l6 = 3;
    public static final int l7 = 12;
    public static final int l8 = 66;
    public static final int m = 1;
    public static final int m0 = 10;
    public static final int m1 = 37;
    public static final int m4 = 6;
    public static final int m6 = 4;
    public static final int m7 = 13;
    public static final int n = 2;
    public static final int n0 = 11;
    /**
     * n1 is 39, right after m1 at 37. No suffix-1 constant holds 38, and o1 and p1 continue at 40
     * and 41.
     */
    public static final int n1 = 39;
    public static final int n4 = 7;
    public static final int n6 = 5;
    public static final int n7 = 14;
    /**
     * n8, o8 and p8 hold 0, 1 and 2, a run apart from a8 through l8. For example n8 == B0 and o8
     * == R.
     */
    public static final int n8 = 0;
    public static final int o = 3;
    public static final int o0 = 12;
    public static final int o1 = 40;
    public static final int o4 = 8;
    public static final int o6 = 6;
    public static final int o7 = 15;
    public static final int o8 = 1;
    public static final int p = 4;
    public static final int p0 = 13;
    public static final int p1 = 41;
    public static final int p3 = 0;
    public static final int p4 = 9;
    public static final int p6 = 7;
    public static final int p7 = 16;
    public static final int p8 = 2;
    public static final int q = 5;
    public static final int q0 = 14;
    public static final int q3 = 1;
    public static final int q6 = 8;
    public static final int q7 = 17;
    public static final int r = 6;
    public static final int r0 = 15;
    /**
     * r1 through x1 hold 0 through 6, and z1 is 0 again.
     */
    public static final int r1 = 0;
    /**
     * r4 through y4 hold 0 through 7, but z4 jumps to 11 rather than continuing at 8.
     */
    public static final int r4 = 0;
    public static final int r6 = 9;
    public static final int r7 = 18;
    public static final int s = 7;
    public static final int s0 = 16;
    public static final int s1 = 1;
    public static final int s4 = 1;
    public static final int s6 = 10;
    public static final int s7 = 19;
    public static final int t0 = 17;
    public static final int t1 = 2;
    public static final int t4 = 2;
    public static final int t6 = 11;
    public static final int t7 = 20;
    public static final int u0 = 18;
    public static final int u1 = 3;
    public static final int u4 = 3;
    public static final int u5 = 0;
    public static final int u6 = 12;
    public static final int u7 = 21;
    /**
     * v, w and x hold 0, 1 and 2. So x == x3 == x2 + 2, since x3 is 2 and x2 is 0.
     */
    public static final int v = 0;
    public static final int v0 = 19;
    public static final int v1 = 4;
    public static final int v3 = 0;
    public static final int v4 = 4;
    public static final int v6 = 13;
    public static final int v7 = 22;
    public static final int w = 1;
    public static final int w0 = 20;
    public static final int w1 = 5;
    public static final int w3 = 1;
    public static final int w4 = 5;
    public static final int w6 = 14;
    public static final int w7 = 23;
    public static final int x = 2;
    public static final int x1 = 6;
    public static final int x2 = 0;
    public static final int x3 = 2;
    public static final int x4 = 6;
    public static final int x6 = 15;
    public static final int x7 = 24;
    public static final int y2 = 1;
    public static final int y4 = 7;
    public static final int y6 = 16;
    public static final int y7 = 25;
    public static final int z0 = 3;
    public static final int z1 = 0;
    public static final int z3 = 0;
    public static final int z4 = 11;
    public static final int z6 = 17;
    public static final int z7 = 26;
    /**
     * From here the fields are int arrays. final fixes only the array reference: its elements can
     * still be assigned by any code, and every reader sees the one shared instance. The array a
     * has 29 elements, and its first two values are also the first two values of e.
     */
    public static final int[] a = {2130968671, 2130968679, 2130968680, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130969002, 2130969020, 2130969021, 2130969052, 2130969159, 2130969166, 2130969172, 2130969173, 2130969177, 2130969196, 2130969219, 2130969351, 2130969462, 2130969511, 2130969518, 2130969519, 2130969656, 2130969660, 2130969837, 2130969850};
    /**
     * b holds one element, read as b[0]. The same value is the first element of r2, n3 and n5.
     */
    public static final int[] b = {16842931};
    public static final int[] c = {16843071};
    /**
     * d has length 0. A loop over it runs zero times, and reading d[0] throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] d = new int[0];
    public static final int[] e = {2130968671, 2130968679, 2130968830, 2130969159, 2130969660, 2130969850};
    public static final int[] f = {2130969075, 2130969202};
    public static final int[] g = {16842994, 2130968733, 2130968734, 2130969339, 2130969340, 2130969458, 2130969608, 2130969612};
    /**
     * h and b6 hold the same six values in the same order, but each initializer builds its own
     * array. So h == b6 is false while Arrays.equals(h, b6) is true, and a write into one does not
     * show in the other.
     */
    public static final int[] h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] i = {16842960, 16843161};
    /**
     * j starts with 16843161. That is also the second element of i and the only element of c6.
     */
    public static final int[] j = {16843161, 16843849, 16843850, 16843851};
    public static final int[] k = {16842964, 16843919, 16844096, 2130969052, 2130969076, 2130969326, 2130969327, 2130969646};
    public static final int[] t = {2130969639, 2130969640, 2130969642, 2130969643};
    public static final int[] u = {2130969322, 2130969323, 2130969324};
    public static final int[] y = {16843033, 2130969630, 2130969835, 2130969836};
    public static final int[] z = {16843074, 2130969831, 2130969832, 2130969833};
    public static final int[] A = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * B starts with 16842804, the same first element as A, m8, r8 and Q4.
     */
    public static final int[] B = {16842804, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130969033, 2130969034, 2130969035, 2130969036, 2130969038, 2130969039, 2130969040, 2130969041, 2130969056, 2130969105, 2130969136, 2130969145, 2130969247, 2130969330, 2130969748, 2130969803};
    public static final int[] C = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618, 2130968664, 2130968708, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968736, 2130968737, 2130968778, 2130968788, 2130968843, 2130968845, 2130968846, 2130968848, 2130968849, 2130968850, 2130968851, 2130968868, 2130968870, 2130968881, 2130968927, 2130969017, 2130969018, 2130969019, 2130969023, 2130969028, 2130969045, 2130969046, 2130969049, 2130969050, 2130969051, 2130969172, 2130969190, 2130969335, 2130969336, 2130969337, 2130969338, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969487, 2130969488, 2130969489, 2130969510, 2130969512, 2130969526, 2130969528, 2130969529, 2130969530, 2130969565, 2130969566, 2130969567, 2130969568, 2130969622, 2130969623, 2130969667, 2130969771, 2130969773, 2130969774, 2130969775, 2130969777, 2130969778, 2130969779, 2130969780, 2130969791, 2130969792, 2130969853, 2130969854, 2130969857, 2130969858, 2130969909, 2130969924, 2130969925, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969932, 2130969933};
    public static final int[] D = {2130968672, 2130968683, 2130968684, 2130968686, 2130968687, 2130968688, 2130969174, 2130969175, 2130969408, 2130969468, 2130969907, 2130969908};
    public static final int[] Q = {16843065, 2130969164, 2130969197, 2130969419, 2130969601, 2130969603, 2130969866, 2130969869, 2130969871};
    public static final int[] Z = {2130968681, 2130969052, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969167, 2130969461, 2130969480, 2130969482, 2130969483};
    public static final int[] a0 = {16843072, 2130969213};
    public static final int[] b0 = {16843039, 16843040, 16843840, 2130968681, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968701, 2130968702, 2130968703, 2130969153, 2130969358, 2130969359, 2130969360, 2130969480, 2130969482, 2130969483, 2130969486, 2130969572, 2130969575};
    public static final int[] x0 = {2130968619};
    public static final int[] y0 = {16843071, 16843072, 2130968751, 2130968752, 2130968753, 2130968757, 2130968758, 2130968761, 2130968918, 2130968919, 2130968921, 2130968922, 2130968924};
    public static final int[] A0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968781, 2130968782, 2130968786, 2130968787, 2130968789, 2130968790, 2130968791, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968804, 2130968805, 2130968806, 2130968808, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130969066, 2130969165, 2130969178, 2130969182, 2130969541, 2130969572, 2130969575, 2130969605, 2130969793, 2130969812};
    public static final int[] q1 = {2130968780, 2130968800, 2130968801, 2130968802, 2130969569, 2130969613, 2130969614};
    public static final int[] y1 = {2130969198, 2130969200, 2130969201};
    public static final int[] C1 = {2130968819, 2130968822};
    public static final int[] F1 = {2130968820, 2130969396, 2130969570};
    public static final int[] J1 = {2130968834, 2130968835, 2130968836, 2130968925, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969092, 2130969147, 2130969411, 2130969560, 2130969562, 2130969647, 2130969837, 2130969839, 2130969840, 2130969847, 2130969852};
    public static final int[] h2 = {2130969260, 2130969261};
    public static final int[] k2 = {16843173, 16843551, 16844359, 2130968620, 2130969243};
    public static final int[] l2 = {16843015, 2130968731, 2130968738, 2130968739};
    /**
     * m2, n2 and p2 share long stretches of values but are not aligned, so a position in one does
     * not name the same value in another. Traced: positions 0 through 12 match in m2 and p2, but
     * m2[13] is 16843551 while p2[13] is 16843189.
     */
    public static final int[] m2 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968624, 2130968625, 2130968690, 2130968691, 2130968692, 2130968774, 2130968905, 2130968906, 2130969032, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969155, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969320, 2130969325, 2130969452, 2130969453, 2130969495, 2130969503, 2130969508, 2130969520, 2130969521, 2130969522, 2130969874, 2130969876, 2130969878, 2130969915};
    public static final int[] n2 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968690, 2130968691, 2130968692, 2130968774, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968902, 2130968905, 2130968906, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969155, 2130969254, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969320, 2130969321, 2130969325};
    public static final int[] o2 = {2130968908, 2130969507};
    /**
     * p2 holds 2130969279 followed directly by 2130969281, leaving out 2130969280, which m2
     * includes. It also leaves out 2130969303, which m2 includes.
     */
    public static final int[] p2 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968624, 2130968625, 2130968690, 2130968691, 2130968692, 2130968774, 2130968901, 2130968905, 2130968906, 2130969016, 2130969032, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969155, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969304, 2130969305, 2130969306, 2130969307, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969320, 2130969325, 2130969452, 2130969453, 2130969495, 2130969503, 2130969508, 2130969522, 2130969876, 2130969878};
    public static final int[] q2 = {2130969242, 2130969645};
    public static final int[] r2 = {16842931, 2130969257, 2130969258, 2130969259, 2130969308, 2130969318, 2130969319};
    public static final int[] s2 = {2130968662, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969003, 2130969004, 2130969005, 2130969417};
    public static final int[] t2 = {2130968660, 2130968661, 2130968689, 2130968842, 2130969037, 2130969152, 2130969621, 2130969819};
    /**
     * u2 holds the single value 2130969052. That value also appears inside a, k, Z, v2, z2, y3,
     * l5, n5 and Q5.
     */
    public static final int[] u2 = {2130969052};
    public static final int[] v2 = {2130968833, 2130969052, 2130969086, 2130969165, 2130969605, 2130969609};
    public static final int[] w2 = {2130968693, 2130968694};
    public static final int[] z2 = {16842766, 2130968681, 2130968682, 2130968707, 2130969052, 2130969066, 2130969098, 2130969099, 2130969165, 2130969176, 2130969410, 2130969517, 2130969541, 2130969572, 2130969575, 2130969605, 2130969903};
    /**
     * P2 holds one value, 2130968693, which is also the first element of w2.
     */
    public static final int[] P2 = {2130968693};
    public static final int[] R2 = {2130969231, 2130969332};
    public static final int[] U2 = {2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143};
    public static final int[] V2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969135, 2130969144, 2130969145, 2130969146, 2130969883};
    public static final int[] W2 = {16843017, 16843264, 2130969148};
    public static final int[] a3 = {16842755, 16842960, 16842961};
    /**
     * b3 equals a3 with its middle element 16842960 removed. So b3[1] is a3[2], and the indexes of
     * the two arrays differ after position 0.
     */
    public static final int[] b3 = {16842755, 16842961};
    public static final int[] c3 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] d3 = {16843173, 16844052};
    public static final int[] e3 = {2130968622, 2130968704, 2130968725, 2130968926, 2130968991, 2130969191, 2130969192, 2130969193, 2130969194, 2130969478, 2130969555, 2130969556, 2130969557, 2130969917};
    /**
     * f3 holds the same seven values, in the same order, as b0 from index 13 through 19.
     */
    public static final int[] f3 = {2130969358, 2130969359, 2130969360, 2130969480, 2130969482, 2130969483, 2130969486};
    public static final int[] g3 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968995, 2130969151, 2130969452, 2130969454, 2130969874, 2130969876, 2130969878};
    /**
     * h3 and j3 both have 21 elements and match up to index 15. From index 16 they differ: h3[16]
     * is 2130969919 while j3[16] is 2130969918, and h3 ends at 2130969923 while j3 ends at
     * 2130969922.
     */
    public static final int[] h3 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968995, 2130969151, 2130969452, 2130969454, 2130969876, 2130969878, 2130969919, 2130969920, 2130969921, 2130969922, 2130969923};
    public static final int[] i3 = {2130968995, 2130969032, 2130969151, 2130969240, 2130969454, 2130969495, 2130969497, 2130969498, 2130969499, 2130969500, 2130969615, 2130969876};
    public static final int[] j3 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968995, 2130969151, 2130969452, 2130969454, 2130969876, 2130969878, 2130969918, 2130969919, 2130969920, 2130969921, 2130969922};
    public static final int[] k3 = {2130969151, 2130969454, 2130969455, 2130969456, 2130969470, 2130969472, 2130969473, 2130969880, 2130969881, 2130969882, 2130969911, 2130969912, 2130969913};
    public static final int[] l3 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968690, 2130968691, 2130968692, 2130968774, 2130968905, 2130968906, 2130969155, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969320, 2130969325, 2130969409, 2130969413, 2130969418, 2130969422};
    public static final int[] m3 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969021, 2130969026, 2130969414, 2130969604};
    public static final int[] n3 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] o3 = {2130969195, 2130969199};
    public static final int[] r3 = {16843436, 16843437};
    public static final int[] s3 = {2130968674, 2130968675, 2130968676, 2130968677};
    public static final int[] t3 = {2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373};
    public static final int[] u3 = {16843296, 2130969610, 2130969611};
    public static final int[] y3 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968681, 2130968682, 2130968934, 2130969052, 2130969177, 2130969179, 2130969180, 2130969181, 2130969183, 2130969184, 2130969541, 2130969572, 2130969575, 2130969648, 2130969649};
    public static final int[] S3 = {2130968779, 2130969569, 2130969614};
    public static final int[] W3 = {16843277, 2130969007, 2130969008, 2130969009, 2130969010, 2130969467, 2130969527, 2130969935, 2130969936, 2130969937};
    public static final int[] f4 = {16843191, 16843192, 16843193, 16843194, 2130969210, 2130969224, 2130969225, 2130969232, 2130969233, 2130969237};
    public static final int[] q4 = {16843237, 2130968754, 2130968781, 2130968783, 2130968784, 2130968785, 2130968786, 2130969541, 2130969572, 2130969575, 2130969641, 2130969648, 2130969649};
    /**
     * G4 equals B4 without its middle element 2130968773. f6 holds only the last value shared by
     * both.
     */
    public static final int[] B4 = {2130968738, 2130968773, 2130969904};
    public static final int[] F4 = {2130969022, 2130969024, 2130969025, 2130969027, 2130969248};
    public static final int[] G4 = {2130968738, 2130969904};
    /**
     * J4 holds 2130969572 followed by 2130969575. The same adjacent pair appears inside b0, A0,
     * z2, y3, q4, n5, N5 and Y6.
     */
    public static final int[] J4 = {2130969572, 2130969575};
    public static final int[] M4 = {16843958, 16844159, 2130969330};
    /**
     * Q4 differs from M4 only in its first element, 16842804 against 16843958. Their second and
     * third elements are equal.
     */
    public static final int[] Q4 = {16842804, 16844159, 2130969330};
    public static final int[] U4 = {2130968821, 2130969241};
    public static final int[] V4 = {2130969352, 2130969354, 2130969461, 2130969657, 2130969838};
    public static final int[] b5 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] c5 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968621, 2130968909, 2130969183, 2130969184, 2130969469, 2130969602, 2130969860};
    public static final int[] d5 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969516, 2130969650};
    public static final int[] e5 = {2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428};
    public static final int[] f5 = {2130968624, 2130968625, 2130969032, 2130969451, 2130969453, 2130969495, 2130969520, 2130969521, 2130969522, 2130969876};
    public static final int[] g5 = {2130969471, 2130969474};
    public static final int[] h5 = {2130968658, 2130968992, 2130969254, 2130969429, 2130969452, 2130969606};
    public static final int[] i5 = {2130969011, 2130969255};
    public static final int[] j5 = {2130969745, 2130969746, 2130969747};
    public static final int[] k5 = {16843093, 16843097, 16843173, 2130969357, 2130969572};
    public static final int[] l5 = {2130968681, 2130969052, 2130969207, 2130969208, 2130969215, 2130969216, 2130969220, 2130969221, 2130969223, 2130969235, 2130969236, 2130969237, 2130969246, 2130969415};
    public static final int[] m5 = {2130969158, 2130969218, 2130969416, 2130969480, 2130969486};
    public static final int[] n5 = {16842931, 16842964, 16842973, 16843039, 2130968710, 2130969024, 2130969025, 2130969043, 2130969052, 2130969158, 2130969208, 2130969212, 2130969214, 2130969215, 2130969216, 2130969217, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969234, 2130969237, 2130969238, 2130969415, 2130969572, 2130969575, 2130969651, 2130969652, 2130969653, 2130969654, 2130969861};
    public static final int[] o5 = {2130968818, 2130969744};
    public static final int[] p5 = {2130968663, 2130969029, 2130969030, 2130969031, 2130969328, 2130969405, 2130969412, 2130969457, 2130969465, 2130969476, 2130969554, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629, 2130969862, 2130969863, 2130969864};
    public static final int[] q5 = {16843126, 16843465, 2130969477};
    public static final int[] r5 = {2130969638};
    public static final int[] s5 = {16842972, 16843551, 2130969296, 2130969452, 2130969915};
    public static final int[] t5 = {2130969396};
    public static final int[] v5 = {2130969420, 2130969906};
    public static final int[] w5 = {2130969479, 2130969485};
    public static final int[] x5 = {16842948, 16842987, 16842993, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969256, 2130969540, 2130969620, 2130969631};
    public static final int[] y5 = {2130969203};
    public static final int[] z5 = {2130968700};
    public static final int[] B5 = {16842970, 16843039, 16843296, 16843364, 2130968823, 2130968899, 2130969012, 2130969154, 2130969185, 2130969253, 2130969523, 2130969524, 2130969563, 2130969564, 2130969655, 2130969664, 2130969916};
    public static final int[] C5 = {2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939};
    public static final int[] N5 = {2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130969572, 2130969575, 2130969648, 2130969649};
    public static final int[] O5 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969156, 2130969157, 2130969244, 2130969245, 2130969820, 2130969821, 2130969822, 2130969823, 2130969824, 2130969828, 2130969829, 2130969830, 2130969834, 2130969866, 2130969867, 2130969868, 2130969870};
    public static final int[] P5 = {2130969617, 2130969618, 2130969619};
    public static final int[] Q5 = {16843039, 2130968612, 2130968626, 2130968678, 2130968681, 2130968682, 2130969052, 2130969406};
    public static final int[] Z5 = {16842930, 16843126, 16843131, 16843362, 2130969511};
    public static final int[] a6 = {16842960, 2130968907};
    /**
     * b6 repeats the contents of h as a separate array object. Comparing the two needs
     * Arrays.equals, not ==.
     */
    public static final int[] b6 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * c6 holds one element, and that value also begins j.
     */
    public static final int[] c6 = {16843161};
    public static final int[] d6 = {2130969013};
    public static final int[] e6 = {16843044, 16843045, 16843074, 2130969607, 2130969624, 2130969665, 2130969666, 2130969668, 2130969825, 2130969826, 2130969827, 2130969865, 2130969872, 2130969873};
    public static final int[] f6 = {2130969904};
    public static final int[] g6 = {16842754, 16842994, 16843087};
    public static final int[] h6 = {2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969676, 2130969677, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969692, 2130969694, 2130969695, 2130969696};
    public static final int[] I6 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969136, 2130969145, 2130969748, 2130969803};
    /**
     * W6 holds a single element, so W6.length is 1 and only index 0 is valid.
     */
    public static final int[] W6 = {2130969798};
    public static final int[] Y6 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969077, 2130969160, 2130969161, 2130969162, 2130969163, 2130969168, 2130969169, 2130969170, 2130969171, 2130969490, 2130969491, 2130969492, 2130969493, 2130969494, 2130969504, 2130969505, 2130969506, 2130969513, 2130969514, 2130969515, 2130969572, 2130969575, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969661, 2130969662, 2130969663};
    public static final int[] m8 = {16842804, 2130969064, 2130969065};
    public static final int[] q8 = {16842927, 16843072, 2130968732, 2130968831, 2130968832, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130969351, 2130969353, 2130969407, 2130969415, 2130969459, 2130969460, 2130969511, 2130969656, 2130969658, 2130969659, 2130969837, 2130969841, 2130969842, 2130969843, 2130969844, 2130969845, 2130969846, 2130969848, 2130969849};
    public static final int[] r8 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968681};
    /**
     * s8 holds twelve values. Apart from 16843552, which h3 and j3 skip, the rest appear among the
     * first elements of g3.
     */
    public static final int[] s8 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969874};
    public static final int[] t8 = {16842960, 2130968670, 2130968903, 2130968904, 2130969047, 2130969255, 2130969449, 2130969495, 2130969632, 2130969875, 2130969877};
    public static final int[] u8 = {2130968907, 2130969536, 2130969537, 2130969538, 2130969539};
    public static final int[] v8 = {16842752, 16842970, 2130969481, 2130969484, 2130969817};
    public static final int[] w8 = {16842964, 2130968681, 2130968682};
    /**
     * x8 holds one value, 16842948. It is also the first element of m2, n2, p2 and l3.
     */
    public static final int[] x8 = {16842948};
    /**
     * y8 starts with 16842960, the same first value as a6 and t8, and its second value, 16842994,
     * is also the first value of g.
     */
    public static final int[] y8 = {16842960, 16842994, 16842995};
}
