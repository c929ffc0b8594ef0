/*
 * Wraps text so that its own bidirectional direction does not disturb surrounding text of a fixed
 * context direction. unicodeWrap detects the text's direction and places the text between an
 * embedding mark and a pop mark when that direction differs from the context. It also adds a
 * directional mark before and after the text when the text's entry or exit direction could leak
 * into its neighbours. getEntryDirection and getExitDirection both walk the text with a
 * TextScanner, reading the directionality of each character and tracking how deep the explicit
 * embeddings go.
 */
package unnamed;

import android.text.SpannableStringBuilder;

public final class BidiTextWrapper {
    public static final BidiTextWrapper ltrInstance;
    public static final String leftToRightMark;
    public static final String rightToLeftMark;
    public static final BidiTextWrapper rtlInstance;
    /**
     * Direction of the context the wrapped text will sit in. It is fixed at construction and
     * decides which mark and which embedding unicodeWrap chooses.
     */
    public final boolean isRtl;

    static {
        DirectionHeuristic firstStrong = DirectionHeuristics.firstStrong;
        // Single-character strings that unicodeWrap appends before or after the wrapped text;
        // isRtl decides which one is used.
        leftToRightMark = Character.toString((char) 8206);
        rightToLeftMark = Character.toString((char) 8207);
        // Shared instances that differ only in isRtl: false for ltrInstance and true for
        // rtlInstance.
        ltrInstance = new BidiTextWrapper(false);
        rtlInstance = new BidiTextWrapper(true);
    }

    public BidiTextWrapper(boolean isRtl) {
        DirectionHeuristic ltr = DirectionHeuristics.ltr;
        this.isRtl = isRtl;
    }

    // Directionality values: 0 = L, 1 = R, 2 = AL, 9 = BN, 14/15 = LRE/LRO, 16/17 = RLE/RLO, 18 = PDF
    public static int getEntryDirection(CharSequence charSequence) {
        // Returns -1 when the first strong character outside any embedding is left-to-right, and 1
        // when it is right-to-left or Arabic letter. Returns 0 when no such character is found,
        // which includes empty text. If some character other than a boundary neutral is met inside
        // an explicit embedding first, the answer comes from that embedding instead.
        TextScanner textScanner = new TextScanner(charSequence);
        textScanner.pos = 0;
        // firstEmbeddingLevel becomes non-zero only when a scanned character sits inside an
        // embedding. That ends the forward scan and records the depth at which the character was
        // found.
        int firstEmbeddingLevel = 0;
        int embeddingDirection = 0;
        int embeddingLevel = 0;
        while (true) {
            int pos = textScanner.pos;
            if (pos >= textScanner.length || firstEmbeddingLevel != 0) {
                break;
            }
            CharSequence text = textScanner.text;
            boolean highSurrogate = Character.isHighSurrogate(textScanner.lastChar = text.charAt(pos));
            int next = textScanner.pos;
            byte directionality;
            // A high surrogate is read as a full code point, so pos advances by its char count.
            // Any other char advances pos by one, and chars below U+0700 take their directionality
            // from the precomputed cache.
            if (highSurrogate) {
                int codePoint = Character.codePointAt(text, next);
                int current = textScanner.pos;
                textScanner.pos = Character.charCount(codePoint) + current;
                directionality = Character.getDirectionality(codePoint);
            } else {
                next++;
                textScanner.pos = next;
                char lastChar = textScanner.lastChar;
                if (lastChar < '\u0700') {
                    directionality = TextScanner.directionalityCache[lastChar];
                } else {
                    directionality = Character.getDirectionality(lastChar);
                }
            }
            if (directionality != 0) {
                if (directionality != 1 && directionality != 2) {
                    // Boundary neutrals are skipped completely and change neither the depth nor
                    // firstEmbeddingLevel.
                    if (directionality == 9) {
                        continue;
                    }
                    // Openers raise the depth and record their direction. A pop lowers the depth
                    // and clears the recorded direction, so embeddingDirection is non-zero only
                    // when the last embedding mark seen was an opener.
                    switch (directionality) {
                        case 14:
                        case 15:
                            embeddingLevel++;
                            embeddingDirection = -1;
                            continue;
                        case 16:
                        case 17:
                            embeddingLevel++;
                            embeddingDirection = 1;
                            continue;
                        case 18:
                            embeddingLevel--;
                            embeddingDirection = 0;
                            continue;
                        default:
                            break;
                    }
                } else if (embeddingLevel == 0) {
                    return 1;
                }
            } else if (embeddingLevel == 0) {
                return -1;
            }
            // Reached for neutral characters and for strong characters inside an embedding. At
            // depth 0 the scan goes on; at any other depth it stops here.
            firstEmbeddingLevel = embeddingLevel;
        }
        if (firstEmbeddingLevel != 0) {
            // Example: for LRE RLE x, the scan stops at depth 2 with direction 1 from the RLE, so
            // 1 is returned without scanning back.
            if (embeddingDirection != 0) {
                return embeddingDirection;
            }
            // A pop after the last opener cleared the direction, so the scan walks back to the
            // opener at the recorded depth. Example: LRE RLE PDF x stops at depth 1. Going back,
            // the PDF raises the depth to 2, the RLE fails to match and lowers it to 1, and the
            // LRE then matches depth 1, giving -1.
            while (textScanner.pos > 0) {
                switch (textScanner.previousDirectionality()) {
                    case 14:
                    case 15:
                        if (firstEmbeddingLevel == embeddingLevel) return -1;
                        break;
                    case 16:
                    case 17:
                        if (firstEmbeddingLevel == embeddingLevel) return 1;
                        break;
                    case 18:
                        ++embeddingLevel;
                        continue;
                    default:
                        continue;
                }
                --embeddingLevel;
            }
        }
        return 0;
    }

    /**
     * Scans backward from the end. It returns -1 or 1 for the last strong character outside any
     * embedding, or for an opener met at the current depth. Inside an embedding, the first
     * character met that is neither a boundary neutral nor an embedding mark fixes the depth, and
     * the opener at that depth decides the result. Returns 0 when the start is reached first,
     * which includes empty text.
     */
    public static int getExitDirection(CharSequence charSequence) {
        TextScanner textScanner = new TextScanner(charSequence);
        textScanner.pos = textScanner.length;
        int embeddingLevel = 0;
        outer:
        while (true) {
            // The outer loop restarts, refreshing lastEmbeddingLevel to the current depth, only
            // while lastEmbeddingLevel is still 0. Once it holds a non-zero depth, it stays fixed.
            int lastEmbeddingLevel = embeddingLevel;
            while (textScanner.pos > 0) {
                byte directionality = textScanner.previousDirectionality();
                if (directionality != 0) {
                    if (directionality != 1 && directionality != 2) {
                        if (directionality != 9) {
                            switch (directionality) {
                                case 14:
                                case 15:
                                    if (lastEmbeddingLevel == embeddingLevel) {
                                        return -1;
                                    }
                                    break;
                                case 16:
                                case 17:
                                    if (lastEmbeddingLevel == embeddingLevel) {
                                        return 1;
                                    }
                                    break;
                                // When walking backward, a pop mark means an embedding is being
                                // entered, so the depth rises.
                                case 18:
                                    ++embeddingLevel;
                                    continue;
                                default:
                                    if (lastEmbeddingLevel == 0) {
                                        continue outer;
                                    }
                                    continue;
                            }
                            // An opener that does not match the recorded depth closes a nested
                            // embedding while walking back.
                            --embeddingLevel;
                        }
                        continue;
                    }
                    if (embeddingLevel != 0) {
                        if (lastEmbeddingLevel == 0) {
                            continue outer;
                        }
                        continue;
                    }
                    return 1;
                }
                // A left-to-right strong character outside every embedding decides the result
                // directly.
                if (embeddingLevel == 0) {
                    return -1;
                }
                if (lastEmbeddingLevel == 0) {
                    continue outer;
                }
            }
            // Reached only when the start of the text is hit without a decision.
            return 0;
        }
    }

    /**
     * Returns null for null input. Otherwise it builds an optional leading mark, then the text,
     * then an optional trailing mark. The text is placed inside an embedding and a pop when
     * detect's result differs from isRtl. Example: with isRtl false, detect reporting
     * right-to-left and entry and exit directions of 1, the output is the left-to-right mark, RLE,
     * the text, PDF and the left-to-right mark again.
     */
    public final SpannableStringBuilder unicodeWrap(CharSequence charSequence) {
        DirectionHeuristic heuristic = DirectionHeuristics.firstStrong;
        if (charSequence == null) {
            return null;
        } else {
            boolean textIsRtl = heuristic.detect(charSequence, charSequence.length());
            SpannableStringBuilder builder = new SpannableStringBuilder();
            boolean startIsRtl = (textIsRtl ? DirectionHeuristics.rtl : DirectionHeuristics.ltr).detect(charSequence, charSequence.length());
            String string3 = "";
            String string = BidiTextWrapper.rightToLeftMark;
            String string2 = BidiTextWrapper.leftToRightMark;
            boolean isRtl = this.isRtl;
            // In a left-to-right context, leftToRightMark is added when the text starts
            // right-to-left by the heuristic or by getEntryDirection. In a right-to-left context,
            // the mirror test adds rightToLeftMark. Otherwise nothing is added.
            string3 = !isRtl && (startIsRtl || BidiTextWrapper.getEntryDirection(charSequence) == 1) ? string2 : (isRtl && (!startIsRtl || BidiTextWrapper.getEntryDirection(charSequence) == -1) ? string : "");
            builder.append(string3);
            if (textIsRtl != isRtl) {
                // embed with RLE or LRE, closed by PDF
                char c = textIsRtl ? '\u202b' : '\u202a';
                builder.append(c);
                builder.append(charSequence);
                builder.append('\u202c');
            } else {
                builder.append(charSequence);
            }
            boolean endIsRtl = (textIsRtl ? DirectionHeuristics.rtl : DirectionHeuristics.ltr).detect(charSequence, charSequence.length());
            string3 = "";
            // The trailing mark is chosen the same way but with getExitDirection, so the direction
            // at the end of the text does not carry into what follows.
            if (!isRtl && (endIsRtl || BidiTextWrapper.getExitDirection(charSequence) == 1)) {
                string3 = string2;
            } else if (isRtl && (!endIsRtl || BidiTextWrapper.getExitDirection(charSequence) == -1)) {
                string3 = string;
            }
            builder.append(string3);
            return builder;
        }
    }
}
