/*
 * Runs one memory game. The constructor lays out 2 * numberOfPairs cards in mixedCards. Each list
 * position is a card's tag, and its value is the pair id, so every id sits at exactly two
 * positions. Taps go through isValidTap, which ignores found cards and a repeated first card, and
 * otherwise alternates between processFirstTap and processSecondTap using the secondTap flag. A
 * second tap compares the ids at both positions. A match adds both positions to foundCards. A miss
 * is kept in card1NotFound and card2NotFound until clearPairNotFound or clearCard2Tap consumes it.
 */
package de.fendalia.conni.rw.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemoryModel {

    public static final int CARD_NOT_SET = -1;

    public enum RWMemoryModelMix {
        Random, // also mixes card pairs
        Grouped // each half holds every card once, both halves shuffled separately
    }

    public enum RWMemoryModelState {
        PairIncomplete,
        PairNotFound,
        PairFound
    }

    private static final String TAG = MemoryModel.class.getSimpleName();
    private boolean secondTap;
    private int numberOfPairs;
    private int card1;
    private int card2;
    private int card1NotFound;
    private int card2NotFound;
    private RWMemoryModelState state;
    private List<Integer> mixedCards;
    private List<Integer> foundCards;

    public MemoryModel(int numberOfPairs, RWMemoryModelMix mixing) {
        this.numberOfPairs = numberOfPairs;
        List<Integer> cards = new ArrayList<>();
        List<Integer> cardsPair = new ArrayList<>();
        for (int i = 0; i < numberOfPairs; i++) {
            cards.add(i);
            cardsPair.add(i);
        }

        // Example with 3 pairs: Grouped shuffles both halves on their own and joins them, giving
        // e.g. [2, 0, 1, 1, 2, 0], so each half holds each id once. Random first joins [0, 1, 2,
        // 0, 1, 2] and then shuffles the whole list.
        if (mixing == RWMemoryModelMix.Grouped) {
            Collections.shuffle(cards);
            Collections.shuffle(cardsPair);
            cards.addAll(cardsPair);
            mixedCards = cards;
        } else {
            cards.addAll(cardsPair);
            mixedCards = cards;
            Collections.shuffle(mixedCards);
        }

        secondTap = false;
        card1 = CARD_NOT_SET;
        card2 = CARD_NOT_SET;
        card1NotFound = CARD_NOT_SET;
        card2NotFound = CARD_NOT_SET;
        foundCards = new ArrayList<>();
        // The game starts in PairNotFound, yet hasPairNotFound stays false until a real miss
        // happens.
        state = RWMemoryModelState.PairNotFound;
    }

    /**
     * Tags are indexes into mixedCards. A rejected tap returns false without changing any state.
     */
    public boolean isValidTap(int tag) {
        if (foundCards.contains(tag)) {
            return false;
        }
        if (secondTap) {
            if (tag == card1) {
                return false;
            }
            processSecondTap(tag);
        } else {
            processFirstTap(tag);
        }
        return true;
    }

    public void processFirstTap(int card1) {
        this.card1 = card1;
        this.card2 = CARD_NOT_SET;
        state = RWMemoryModelState.PairIncomplete;
        secondTap = true;
    }

    /**
     * Called directly, this skips the found-card and same-card checks done in isValidTap.
     */
    public void processSecondTap(int card2) {
        this.card2 = card2;

        // Pair ids are compared by value. On a match, card1 and card2 keep the found positions for
        // getCard1 and getCard2. On a miss they are reset, and only the NotFound fields hold the
        // pair.
        if (mixedCards.get(this.card1).intValue() == mixedCards.get(this.card2).intValue()) {
            state = RWMemoryModelState.PairFound;
            card1NotFound = CARD_NOT_SET;
            card2NotFound = CARD_NOT_SET;
            foundCards.add(this.card1);
            foundCards.add(this.card2);
        } else {
            state = RWMemoryModelState.PairNotFound;
            card1NotFound = this.card1;
            card2NotFound = this.card2;
            this.card1 = CARD_NOT_SET;
            this.card2 = CARD_NOT_SET;
        }
        secondTap = false;
    }

    public boolean hasPairNotFound() {
        return card1NotFound != CARD_NOT_SET && card2NotFound != CARD_NOT_SET;
    }

    public void clearPairNotFound(){
        card1NotFound = CARD_NOT_SET;
        card2NotFound = CARD_NOT_SET;
    }

    /**
     * Keeps the first card of the missed pair as an open first tap, so the next tap is handled as
     * the second tap of that pair.
     */
    public void clearCard2Tap() {
        this.card1 = card1NotFound;
        this.card2 = CARD_NOT_SET;
        card1NotFound = CARD_NOT_SET;
        card2NotFound = CARD_NOT_SET;
        state = RWMemoryModelState.PairIncomplete;
        secondTap = true;
    }

    /**
     * Returns true once all 2 * numberOfPairs cards are found.
     */
    public boolean gameOver(){
        return foundCards.size() == numberOfPairs * 2;
    }

    public RWMemoryModelState getState() {
        return state;
    }

    public void setState(RWMemoryModelState state) {
        this.state = state;
    }

    public List<Integer> getMixedCards() {
        return mixedCards;
    }

    public void setMixedCards(List<Integer> mixedCards) {
        this.mixedCards = mixedCards;
    }

    public int getCard1() {
        return card1;
    }

    public void setCard1(int card1) {
        this.card1 = card1;
    }

    public int getCard2() {
        return card2;
    }

    public void setCard2(int card2) {
        this.card2 = card2;
    }
}
