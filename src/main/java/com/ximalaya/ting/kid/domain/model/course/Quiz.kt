/*
 * Models a quiz for a course resource, and a user's submitted answers, as immutable value objects
 * that can be passed through Android Parcels. Each type compares and hashes by all of its fields.
 * Each type writes its fields to a Parcel in a fixed order, and its CREATOR reads them back in
 * that same order. A Quiz writes each question with writeParcelable, so the concrete Question
 * subclass is recorded and rebuilt on read. Options and answers are written inline and read by
 * calling their CREATOR directly. Reordering any write without the matching read shifts every
 * field that follows it.
 */
package com.ximalaya.ting.kid.domain.model.course

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.ximalaya.ting.kid.domain.model.ResId
import com.ximalaya.ting.kid.domain.model.account.UserId

/**
 * Pairs a resource id with its ordered list of questions. The companion object named CREATOR
 * supplies the Parcelable creator that the suppressed lint check looks for.
 */
@SuppressLint("ParcelCreator")
class Quiz(private val resId: ResId, private val questions: List<Question>) : Parcelable {

    /**
     * Zero, because no field holds a file descriptor or other special object.
     */
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Quiz) return false
        // Compares by value, so a quiz rebuilt from a parcel equals the one that was written. The
        // questions lists must match element by element in the same order.
        return resId == other.resId &&
                questions == other.questions
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, so equal quizzes hash alike. For example, a resId hash
        // of 2 and a questions hash of 5 give 31*2+5 = 67.
        var result = resId.hashCode()
        result = 31 * result + questions.hashCode()
        return result
    }

    override fun toString(): String = "Quiz(resId=$resId, questions=$questions)"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The parcel layout is the ResId's own bytes, then the question count, then each question.
        // createFromParcel reads them in exactly this order.
        resId.writeToParcel(parcel, 0)
        parcel.writeInt(questions.size)
        questions.forEach {
            // writeParcelable records the concrete class before the fields, so the reader can
            // rebuild a SimpleQuestion or an ImageQuestion without knowing which one comes next.
            parcel.writeParcelable(it, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Quiz> {
        override fun createFromParcel(parcel: Parcel): Quiz {
            // ResId is read first because writeToParcel wrote it first.
            return Quiz(ResId.CREATOR.createFromParcel(parcel) as ResId,
                parcel.readInt().let { count ->
                    ArrayList<Question>(count).apply {
                        // Counts down from the stored size, so a count of 0 yields an empty list.
                        // The list is presized to that count.
                        var size = count
                        while (size != 0) {
                            // Quiz's class loader resolves the recorded subclass name, since the
                            // question classes are nested in Quiz.
                            add(parcel.readParcelable(Quiz::class.java.classLoader))
                            size--
                        }
                    }
                })
        }

        override fun newArray(size: Int): Array<Quiz?> = arrayOfNulls(size)

    }

    /**
     * Sealed base for the question kinds; SimpleQuestion and ImageQuestion in this file extend it.
     * Option is nested here and is used by both kinds.
     */
    sealed class Question : Parcelable {
        /**
         * One choice of a question: a label, its text, and whether it counts as an answer.
         */
        class Option(
            private val label: String,
            /**
             * in text format
             */
            private val option: String,
            private val isAnswer: Boolean
        ) : Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Option) return false
                return label == other.label && option == other.option && isAnswer == other.isAnswer
            }

            override fun hashCode(): Int {
                var result = label.hashCode()
                result = 31 * result + option.hashCode()
                // The boolean enters the hash as 1 or 0, the same value that is written to the
                // parcel.
                result = 31 * result + if (isAnswer) 1 else 0
                return result
            }

            override fun toString(): String {
                return "Option(label=$label, option=$option, isAnswer=$isAnswer)"
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.run {
                    writeString(label)
                    writeString(option)
                    // The boolean is written as an int, 1 when isAnswer is true and 0 otherwise.
                    // The reader treats any nonzero value as true.
                    writeInt(if (isAnswer) 1 else 0)
                }
            }

            companion object CREATOR : Parcelable.Creator<Option> {
                override fun createFromParcel(parcel: Parcel): Option {
                    return parcel.run {
                        // Arguments are evaluated left to right, so the first string read becomes
                        // label and the second becomes option, matching the write order.
                        Option(readString(), readString(), readInt() != 0)
                    }
                }

                override fun newArray(size: Int): Array<Option?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * A question made of text: an index, the question text, its options and an analysis string.
     */
    class SimpleQuestion(
        val index: Long,
        val question: String,
        val options: List<Option>,
        val analysis: String
    ) : Question() {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Options are written inline with their own writeToParcel rather than writeParcelable, so
         * no class name precedes them and the reader must call Option.createFromParcel directly.
         * The count goes first so the reader knows how many options to read.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(index)
            dest.writeString(question)
            dest.writeInt(options.size)
            options.forEach {
                it.writeToParcel(dest, 0)
            }
            dest.writeString(analysis)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SimpleQuestion) return false
            return index == other.index &&
                    question == other.question &&
                    options == other.options &&
                    analysis == other.analysis
        }

        override fun hashCode(): Int {
            var result = index.hashCode()
            result = 31 * result + question.hashCode()
            result = 31 * result + options.hashCode()
            result = 31 * result + analysis.hashCode()
            return result
        }

        override fun toString(): String =
            "SimpleQuestion(index=$index, question=$question, options=$options, analysis=$analysis)"

        companion object CREATOR : Parcelable.Creator<SimpleQuestion> {
            override fun createFromParcel(parcel: Parcel): SimpleQuestion {
                // Reads in write order: index, question, the option count followed by that many
                // options, then analysis.
                return SimpleQuestion(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt().let { count ->
                        ArrayList<Option>(count).apply {
                            var size = count
                            while (size != 0) {
                                add(Option.createFromParcel(parcel))
                                size--
                            }
                        }
                    },
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SimpleQuestion?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Holds the same data as SimpleQuestion plus an image path, which sits between index and
     * question in the parcel.
     */
    class ImageQuestion(
        val index: Long,
        private val imagePath: String,
        val question: String,
        val options: List<Option>,
        val analysis: String
    ) : Question() {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * imagePath is written right after index. If it were swapped with question on only one
         * side, the two strings would be silently exchanged, since both are plain strings.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(index)
            dest.writeString(imagePath)
            dest.writeString(question)
            dest.writeInt(options.size)
            options.forEach {
                it.writeToParcel(dest, 0)
            }
            dest.writeString(analysis)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImageQuestion) return false
            return index == other.index &&
                    imagePath == other.imagePath &&
                    question == other.question &&
                    options == other.options &&
                    analysis == other.analysis
        }

        override fun hashCode(): Int {
            var result = index.hashCode()
            result = 31 * result + imagePath.hashCode()
            result = 31 * result + question.hashCode()
            result = 31 * result + options.hashCode()
            result = 31 * result + analysis.hashCode()
            return result
        }

        override fun toString(): String {
            return "ImageQuestion(index=$index, imagePath=$imagePath, question=$question, options=$options, analysis=$analysis)"
        }

        companion object CREATOR : Parcelable.Creator<ImageQuestion> {
            override fun createFromParcel(parcel: Parcel): ImageQuestion {
                // Mirrors writeToParcel, so the first readString is imagePath and the second is
                // question.
                return ImageQuestion(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().let { count ->
                        ArrayList<Option>(count).apply {
                            var size = count
                            while (size != 0) {
                                add(Option.createFromParcel(parcel))
                                size--
                            }
                        }
                    },
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ImageQuestion?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * A submission for one resource: the user, the resource, an optional list of answers and a
     * star count. A null answers list stays distinct from an empty one through a parcel round
     * trip.
     */
    class Answers(
        private val userId: UserId,
        private val resId: ResId,
        private val answers: List<Answer>?,
        private val stars: Int
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Answers) return false
            return userId == other.userId &&
                    resId == other.resId &&
                    answers == other.answers &&
                    stars == other.stars
        }

        override fun hashCode(): Int {
            var result = userId.hashCode()
            result = 31 * result + resId.hashCode()
            // A null answers list contributes 0, while an empty list contributes 1 under the List
            // hash rule, so the two hash differently.
            result = 31 * result + (answers?.hashCode() ?: 0)
            // stars is added unchanged. For example, a running result of 10 with 3 stars gives
            // 31*10+3 = 313.
            result = 31 * result + stars
            return result
        }

        override fun toString(): String {
            return "Answers(userId=$userId, resId=$resId, answers=$answers, stars=$stars)"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            userId.writeToParcel(dest, 0)
            resId.writeToParcel(dest, 0)
            // A presence flag precedes the list. When the list exists, the flag is 1, followed by
            // the count and the items. When it is null, only 0 is written. An empty list writes 1
            // followed by a count of 0.
            if (answers != null) {
                dest.writeInt(1)
                dest.writeInt(answers.size)
                answers.forEach {
                    it.writeToParcel(dest, 0)
                }
            } else {
                dest.writeInt(0)
            }
            // stars comes last, after the optional list, so the reader must honour the flag to
            // land on it.
            dest.writeInt(stars)
        }

        companion object CREATOR : Parcelable.Creator<Answers> {
            override fun createFromParcel(parcel: Parcel): Answers {
                return Answers(
                    UserId.CREATOR.createFromParcel(parcel) as UserId,
                    ResId.CREATOR.createFromParcel(parcel) as ResId,
                    if (parcel.readInt() != 0) parcel.readInt().let { count ->
                        ArrayList<Answer>(count).apply {
                            var size = count
                            while (size != 0) {
                                add(Answer.createFromParcel(parcel))
                                size--
                            }
                        }
                    } else null,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Answers?> {
                return arrayOfNulls(size)
            }

        }

        /**
         * Pairs an index with a label. The index is written as a long and the label as a string,
         * and both are read back in that order.
         */
        class Answer(val index: Long, val label: String) : Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeLong(index)
                dest.writeString(label)
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Answer) return false
                return index == other.index &&
                        label == other.label
            }

            override fun hashCode(): Int {
                // For index 3 and label "A", whose String hash is 65, the result is 31*3+65 = 158.
                var result = index.hashCode()
                result = 31 * result + label.hashCode()
                return result
            }

            override fun toString(): String {
                return "Answer(index=$index, label=$label)"
            }

            companion object CREATOR : Parcelable.Creator<Answer> {
                override fun createFromParcel(parcel: Parcel): Answer {
                    return Answer(
                        parcel.readLong(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<Answer?> {
                    return arrayOfNulls(size)
                }

            }
        }

    }

}
